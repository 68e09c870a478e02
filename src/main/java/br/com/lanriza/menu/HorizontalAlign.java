/*
 * Moves a rectangular shape horizontally to the center of the whole display, of one of its two
 * halves, or of one of its four quarters, and leaves its y coordinate as it is.
 */
package br.com.lanriza.menu;

import br.com.lanriza.Global;

import org.anddev.andengine.entity.shape.RectangularShape;

public class HorizontalAlign {
    static public enum AlignType {
        //@formatter:off
        UNDEFINED(0), CENTER(1), CENTER_FIRST_HALF(2), CENTER_SECOND_HALF(3), CENTER_FIRST_X(4), CENTER_SECOND_X(5), CENTER_THIRD_X(6), CENTER_FOURTH_X(7);
        //@formatter:on

        private int mValue;

        private AlignType(int pValue) {
            this.mValue = pValue;
        }

        public int getValue() {
            return this.mValue;
        }
    };

    /**
     * Each case centers the shape in one slot of the display width. With a display 800 wide and a
     * shape 100 wide, CENTER gives x 350, CENTER_SECOND_HALF gives (400 - 100) / 2 + 400 = 550,
     * and CENTER_THIRD_X gives (200 - 100) / 2 + 400 = 450.
     */
    static public void align(final RectangularShape pShape, final AlignType pAlignType) {
        switch (pAlignType) {
            case CENTER:
                pShape.setPosition((Global.getInstance().DISPLAY_WIDTH - pShape.getWidth()) / 2.0f, pShape.getY());
                break;
            case CENTER_FIRST_HALF:
                pShape.setPosition((Global.getInstance().DISPLAY_WIDTH / 2 - pShape.getWidth()) / 2.0f, pShape.getY());
                break;
            case CENTER_SECOND_HALF:
                pShape.setPosition((Global.getInstance().DISPLAY_WIDTH / 2 - pShape.getWidth()) / 2.0f + (Global.getInstance().DISPLAY_WIDTH / 2), pShape.getY());
                break;
            case CENTER_FIRST_X:
                pShape.setPosition((Global.getInstance().DISPLAY_WIDTH / 4 - pShape.getWidth()) / 2.0f, pShape.getY());
                break;
            case CENTER_SECOND_X:
                pShape.setPosition((Global.getInstance().DISPLAY_WIDTH / 4 - pShape.getWidth()) / 2.0f + (Global.getInstance().DISPLAY_WIDTH / 4), pShape.getY());
                break;
            case CENTER_THIRD_X:
                pShape.setPosition((Global.getInstance().DISPLAY_WIDTH / 4 - pShape.getWidth()) / 2.0f + (Global.getInstance().DISPLAY_WIDTH / 4) * 2, pShape.getY());
                break;
            case CENTER_FOURTH_X:
                pShape.setPosition((Global.getInstance().DISPLAY_WIDTH / 4 - pShape.getWidth()) / 2.0f + (Global.getInstance().DISPLAY_WIDTH / 4) * 3, pShape.getY());
                break;
            // UNDEFINED lands here and leaves the position unchanged.
            default:
                break;
        }
    }
}
