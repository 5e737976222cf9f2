/*
 * Sends clicks on the back, minimum-size and maximum-size views to the fragment's navigation
 * methods, handling at most one click.
 */
package com.welriro.swanncloud.ui.controller;

import android.view.View;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.ui.FragmentPersonSize;

/**
* PersonSizeController.java
*
* The Controller for PersonSize Fragment
*/
public class PersonSizeController implements View.OnClickListener {

    private FragmentPersonSize _personSize;
    
    public PersonSizeController(FragmentPersonSize personSize) {
        _personSize = personSize;
    }

    
    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {

        if(_personSize == null) {
            return;
        }

        switch (v.getId()) {

        case R.id.iv_back:
            _personSize.backToVideoAnalytics();
            break;

        case R.id.rl_min_size:
            _personSize.startMinimumSize();
            break;

        case R.id.rl_max_size:
            _personSize.startMaximuSize(); 
            break;
        }
        
        // Cleared after every click, even one with an unmatched id, so each later click returns at
        // the null check.
        _personSize = null;
    }

}
