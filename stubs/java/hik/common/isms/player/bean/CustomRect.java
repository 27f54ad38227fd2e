package hik.common.isms.player.bean;

/**
 * Stand-in for the vendor player library's zoom rectangle (left, top, right, bottom in pixels).
 */
public class CustomRect {

    private float left;
    private float top;
    private float right;
    private float bottom;

    public CustomRect(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public String toString() {
        return "[" + left + "," + top + "," + right + "," + bottom + "]";
    }
}
