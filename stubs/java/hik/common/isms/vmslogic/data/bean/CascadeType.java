package hik.common.isms.vmslogic.data.bean;

/**
 * Stand-in for the vendor vmslogic cascade filter of region queries.
 */
public enum CascadeType {
    ALL(2), NOT_CASCADE(0);

    private final int value;

    CascadeType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
