/**
 * Exports the native-loading package and requires the logging module it uses.
 */
module eclipse.client.NativeLibs{
	requires eclipse.framework.Logging;
	exports com.obnedor.client.external;
}
