package app.render.transform;

/**
 * Kinds of asset, by the int value the renderer uses (the value is the ordinal). The tree gives
 * only the values and how AssetEntry slots each one: 0, 1, 2, 6, 8 and 9 take one of four
 * lens slots, 4, 5, 7 and 10 an indexed slot, 3 the whole array.
 */
public enum AssetKind {
    KIND_0,
    KIND_1,
    KIND_2,
    KIND_3,
    KIND_4,
    KIND_5,
    KIND_6,
    KIND_7,
    KIND_8,
    KIND_9,
    KIND_10;

    /** The kind with this value, or null when there is none. */
    public static AssetKind fromValue(int value) {
        AssetKind[] kinds = values();
        return value >= 0 && value < kinds.length ? kinds[value] : null;
    }
}
