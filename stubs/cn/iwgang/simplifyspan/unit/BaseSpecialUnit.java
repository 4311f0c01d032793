// Stands in for SimplifySpan (com.github.iwgang:simplifyspan), a builder of styled text spans the
// registry does not serve. Written from the app's calls: the common part of a styled piece of text.
package cn.iwgang.simplifyspan.unit;

public abstract class BaseSpecialUnit {

    /** Vertical placement of a unit against its line, as the app passes it (2 = centred). */
    public static final int GRAVITY_TOP = 1;
    public static final int GRAVITY_CENTER = 2;
    public static final int GRAVITY_BOTTOM = 3;

    protected final String mText;
    protected int mGravity = GRAVITY_BOTTOM;

    protected BaseSpecialUnit(String text) {
        mText = text;
    }

    public String getText() {
        return mText;
    }

    public int getGravity() {
        return mGravity;
    }

    /**
     * The span to lay over this unit's text.
     */
    public abstract Object[] createSpans();
}
