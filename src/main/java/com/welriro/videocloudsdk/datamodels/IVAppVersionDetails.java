/*
 * Holds an app package's name, date, version and requirement strings. The constructor sets all
 * four and they are only read back through getters, since no setter exists.
 */
package com.welriro.videocloudsdk.datamodels;

public class IVAppVersionDetails {

    private String packageName;
    private String date;
    private String version;
    private String requirement;

    public IVAppVersionDetails(String packageName, String date, String version, String requirement) {
        this.packageName = packageName;
        this.date = date;
        this.version = version;
        this.requirement = requirement;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getDate() {
        return date;
    }

    public String getVersion() {
        return version;
    }

    public String getRequirement() {
        return requirement;
    }
}
