package ixteMex.bean;

/**
 * A page's width and height (paper sizes in points, 1/72 inch; previews in pixels).
 */
public class PageSize {

    private final int width;
    private final int height;

    public PageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
