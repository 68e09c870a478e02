/*
 * Label for one Icon that pops in by fading and growing from nothing each time it is attached to
 * the scene.
 */
package br.com.lanriza.menu.icon;

import br.com.lanriza.LangString;
import br.com.lanriza.menu.TitleFont;
import br.com.lanriza.menu.TitleText;

import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;

public class IconText extends TitleText {

    public IconText(float pY, TitleFont pTitleFont, LangString pStringValue) {
        super(pTitleFont, pStringValue.getString());
    }

    public void applyAnimation(float pDuration, float pFrom, float pTo) {
        // Clearing any running modifiers first stops a restarted animation from fighting an
        // unfinished one.
        clearEntityModifiers();
        setAlpha(0);
        setScale(0);
        registerEntityModifier(new AlphaModifier(pDuration, pFrom, pTo));
        registerEntityModifier(new ScaleModifier(pDuration, pFrom, pTo));
    }

    @Override
    public void onAttached() {
        // Runs on every attach, so each time IconGroup shows a new label it animates in over 0.25
        // seconds.
        applyAnimation(0.25f, 0, 1);
        super.onAttached();
    }
}
