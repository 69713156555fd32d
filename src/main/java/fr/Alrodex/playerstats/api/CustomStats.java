package fr.Alrodex.playerstats.api;

/**
 * <h1>Description :</h1> Une statistique ajoutée par un autre plugin avec
 * {@link PlayerStatsAPI#registerCustomStat(CustomStats)}.
 * <p>
 * replace is the placeholder token filled with the value in the stat messages. An update stat
 * fires CustomStatsUpdate on each stats update, and a storable one is saved in Stats.yml.
 * </p>
 */
public class CustomStats {

	private String name, replace, value;
	private boolean update, storable;

	public CustomStats(String name, String replace, boolean update, boolean storable, String value) {
		this.name = name;
		this.replace = replace;
		this.update = update;
		this.storable = storable;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getReplace() {
		return replace;
	}

	public void setReplace(String replace) {
		this.replace = replace;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean isUpdate() {
		return update;
	}

	public void setUpdate(boolean update) {
		this.update = update;
	}

	public boolean isStorable() {
		return storable;
	}

	/**
	 * The value, as the /setstats reply shows it.
	 */
	@Override
	public String toString() {
		return value;
	}
}
