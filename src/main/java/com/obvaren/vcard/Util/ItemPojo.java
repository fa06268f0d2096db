package com.obvaren.vcard.Util;

// One entry of the theme list in EditDetail; the type picks the card layout in SelectThemeAdapter.
public class ItemPojo {

    /**
     * Each constant chooses one card layout in SelectThemeAdapter; a new constant needs its own
     * layout there.
     */
    public enum ItemType {
        TYPE_ONE, TYPE_TWO, TYPE_THREE, TYPE_FOUR, TYPE_FIVE, TYPE_SIX
    }

    private String name;
    private ItemType type;

    public ItemPojo(String name, ItemType type) {
        this.name = name;
        this.type = type;
    }

    public ItemType getType() {
        return type;
    }
}
