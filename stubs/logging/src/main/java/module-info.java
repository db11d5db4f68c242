/**
 * Stand-in for the logging framework module.
 */
module eclipse.framework.Logging {
	exports com.intuit.dms.framework.logging;
}
