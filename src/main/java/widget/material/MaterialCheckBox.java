/*
 * A checkbox that can tint its box from the Material theme instead of using a tint set by the
 * caller. setUseMaterialThemeColors turns the theme tint on or off. The tint list is built once
 * from the theme's activated, on-surface and surface colors and cached in tintList.
 * onAttachedToWindow reapplies the theme tint when the flag is set but no button tint is present.
 */
package widget.material;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import com.pyxismobile.iUSF2.ui.activity.R;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.google.android.material.color.MaterialColors;

public final class MaterialCheckBox extends AppCompatCheckBox {
    /**
     * Covers every combination of enabled and checked; a negated attribute matches when that state
     * is absent. The order fixes which entry of the colors array applies.
     */
    public static final int[][] stateSets;

    public ColorStateList tintList;
    public boolean useMaterialThemeColors;

    static {
        int[][] states = new int[4][];
        states[0] = new int[]{android.R.attr.state_enabled, android.R.attr.state_checked};
        states[1] = new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked};
        states[2] = new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked};
        states[3] = new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked};
        stateSets = states;
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        // The list is built once, so a theme change after the first build does not alter it.
        if (this.tintList == null) {
            int[] colors = new int[stateSets.length];
            int activatedColor = MaterialColors.getColor(this, R.attr.colorControlActivated);
            int onSurfaceColor = MaterialColors.getColor(this, R.attr.colorOnSurface);
            int surfaceColor = MaterialColors.getColor(this, R.attr.colorSurface);
            // Checked and enabled shows the full activated color; unchecked and enabled shows
            // on-surface at 54% over surface. Both disabled states show on-surface at 38%.
            colors[0] = MaterialColors.layer(surfaceColor, activatedColor, 1.0f);
            colors[1] = MaterialColors.layer(surfaceColor, onSurfaceColor, 0.54f);
            colors[2] = MaterialColors.layer(surfaceColor, onSurfaceColor, 0.38f);
            colors[3] = MaterialColors.layer(surfaceColor, onSurfaceColor, 0.38f);
            this.tintList = new ColorStateList(stateSets, colors);
        }
        return this.tintList;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reapplies the theme tint only while no button tint is set, so a tint the caller set
        // after enabling the flag is kept.
        if (this.useMaterialThemeColors && getButtonTintList() == null) {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean enabled) {
        this.useMaterialThemeColors = enabled;
        if (enabled) {
            setButtonTintList(getMaterialThemeColorsTintList());
        } else {
            // Turning the flag off removes any button tint, including one that did not come from
            // the theme.
            setButtonTintList(null);
        }
    }

    public MaterialCheckBox(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
