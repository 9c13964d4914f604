package tb.djnamemixer.tool.mixmyname.djnamemixerwithmusicplayer.splashexit;

/**
 * The ad unit ids the screens read, filled by LauncherActivity from the app's resources.
 */
public class AdModel {
	/**
	 * Final, so it is set once, when LauncherActivity builds the model.
	 */
	private final String adMobInter;

	public AdModel(String adMobInter) {
		this.adMobInter = adMobInter;
	}

	public String getAdMobInter() {
		return adMobInter;
	}
}
