/*
 * Gathers the advertising id, operator and SIM codes, network country and SIM operator name into a
 * SimInfo when the lazy task computes. A telephony lookup that throws RuntimeException leaves the
 * country null and passes a null operator name to orEmpty.
 */
package unnamed;

public final class SimInfoLoader extends LazyTask {

	@Override
	public Object compute() {
		String s = null;
		StatsReporter.SimInfo info = new StatsReporter.SimInfo();
		info.gaid = PlatformClientInfo.getAdvertisingId();
		info.operatorCode = CoroutineUtils.orEmpty(PackageUtils.getNetworkOperator());
		info.simCode = CoroutineUtils.orEmpty(PackageUtils.getSimOperator());
		String countryIso = null;
		try {
			countryIso = PackageUtils.validCountryCode(AppServices.getTelephonyManager().getNetworkCountryIso());
		} catch (RuntimeException e) {
			countryIso = null;
		}
		info.countryIso = countryIso;
		try {
			s = AppServices.getTelephonyManager().getSimOperatorName();
		} catch (RuntimeException e2) {
		}
		info.simOperatorName = CoroutineUtils.orEmpty(s);
		return info;
	}
}
