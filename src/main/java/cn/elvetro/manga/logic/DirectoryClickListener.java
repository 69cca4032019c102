package cn.elvetro.manga.logic;

/**
 * The user's region as NetworkChecker.getRegionName reads it: id 0 means no region is known.
 */
final class DirectoryClickListener {
	private static DirectoryClickListener instance = new DirectoryClickListener();

	private int id = 0;
	private String name = "";

	static DirectoryClickListener getInstance() {
		return instance;
	}

	final int getId() {
		return id;
	}

	final String getName() {
		return name;
	}
}
