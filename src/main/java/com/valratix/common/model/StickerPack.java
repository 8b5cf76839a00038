package com.valratix.common.model;

/**
 * One row of T_ANIMATIED_LS_GIFS_SHOW_LIST: a sticker pack, its sticker names and its place in
 * the pack strip.
 */
public class StickerPack {

	/** Row id, 0 until the pack is read back from the database. */
	public int id;
	/** The name shown for the pack, e.g. "Love". */
	public String stickersName;
	public String parentDirName;
	/** Sticker numbers run from startIndex to endIndex, both inclusive. */
	public int startIndex;
	public int endIndex;
	public String assetsName;
	/** The sticker name prefix, e.g. "love_" for love_1 .. love_100. */
	public String remark;
	/** 1 shows the pack in the strip, 0 hides it. */
	public int visible;
	/** The pack's place in the strip. */
	public int sortInList;
	/** The name the strip button and its drawables go by, e.g. "tab_love_". */
	public String tabIconName;
	public String other;

	public StickerPack(String stickersName, String parentDirName, int startIndex, int endIndex,
			String assetsName, String remark, int visible, int sortInList, String tabIconName, String other) {
		this.stickersName = stickersName;
		this.parentDirName = parentDirName;
		this.startIndex = startIndex;
		this.endIndex = endIndex;
		this.assetsName = assetsName;
		this.remark = remark;
		this.visible = visible;
		this.sortInList = sortInList;
		this.tabIconName = tabIconName;
		this.other = other;
	}

	public StickerPack(String stickersName, String parentDirName, int startIndex, int endIndex,
			String assetsName, String remark, int visible, int sortInList, String tabIconName, String other, int id) {
		this(stickersName, parentDirName, startIndex, endIndex, assetsName, remark, visible, sortInList, tabIconName, other);
		this.id = id;
	}
}
