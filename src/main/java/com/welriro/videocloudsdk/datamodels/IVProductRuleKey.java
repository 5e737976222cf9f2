package com.welriro.videocloudsdk.datamodels;

/**
 *  This class is helper class for {@link IVProductRule}.
 *  It provides the rule name key that define usage information of the product.
 *
*/
public class IVProductRuleKey {
	/** Maximum limit on video record storage days **/
	public final static String RULE_MAX_STORAGE_DAYS = "MAX-STORAGE-DAYS";

	/** Rule to enable continues video record **/
	public final static String RULE_CONTINOUS_RECORDING = "CONTINUOUS_RECORDING";

	/** Rule to enable  event based video record **/
	public final static String RULE_VIEW_PERIOD = "VIEW-PERIOD";

	/** Rule to enable mark to keep video records feature **/
	public final static String RULE_MARK_TO_KEEP = "MARK-TO-KEEP";

	/** Rule to enable facial detection recorder notifier feature **/
	public final static String RULE_FACE_RECOGNITION = "FACE-RECOGNITION";
}
