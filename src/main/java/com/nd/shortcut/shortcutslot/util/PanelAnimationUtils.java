/*
 * Builds the animations for opening and closing the floating panel and the switch and tool items
 * around it. Each public set builder joins a fade (alpha 0 to 1 or 1 to 0) with a movement picked
 * by an ON_PANEL_* position constant, and gives the whole set 200 ms and an accelerating
 * interpolator. Switch and tool movements are TranslateAnimations measured in multiples of the
 * animated view's own size, and each close movement runs the matching open movement backwards. The
 * panel scale animation grows from or shrinks into a pivot derived from the floating icon's screen
 * position, read from ShortCutSlotFloatService.imageWhitespot, so that view must be set before it
 * is used.
 */
package com.nd.shortcut.shortcutslot.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.nd.shortcut.shortcutslot.service.ShortCutSlotFloatService;

/**
 * 仅提供展现相应位置的动画对象
 */
public class PanelAnimationUtils {

    public static final int X_TYPE = 1;
    public static final int Y_TYPE = 1;
    /**
     * Offsets here are multiples of the animated view's own width or height, used with
     * RELATIVE_TO_SELF; 0 means the view's laid-out position, and positive Y is downward.
     */
    public static final float TO_OFFSET_VALUE = 0F;
    /**
     * Used by tool movements for right-side positions (RIGHT, TOP_RIGHT, BOTTOM_RIGHT): the item
     * travels from or to three of its widths to the left.
     */
    public static final float X_DOUBLE_NEGATIVE_OFFSET_VALUE = -3F;
    /**
     * Used by switch movements for left-side positions (LEFT, TOP_LEFT, BOTTOM_LEFT): the item
     * travels from or to 2.3 of its widths to the right.
     */
    public static final float X_DOUBLE_POSITIVE_OFFSET_VALUE = 2.3F;
    // 左 
    public static final float X_NEGATIVE_OFFSET_VALUE = -1.5F;
    // 右
    public static final float X_POSITIVE_OFFSET_VALUE = 1F;
    // 上
    public static final float Y_NEGATIVE_OFFSET_VALUE = -1F;
    // 下
    public static final float Y_POSITIVE_OFFSET_VALUE = 1F;
    // 开启类型
    public static final int TYPE_PANEL_OPEN = 1;
    // 关闭类型
    public static final int TYPE_PANEL_CLOSE = 2;
    // 在面板的左侧
    public static final int ON_PANEL_LEFT = 1;
    // 在面板的右侧
    public static final int ON_PANEL_RIGHT = 2;
    // 在面板的上侧
    public static final int ON_PANEL_TOP = 3;
    // 在面板的下侧
    public static final int ON_PANEL_BOTTOM = 4;
    // 在面板的左上角
    public static final int ON_PANEL_TOP_LEFT = 5;
    // 在面板的右上角
    public static final int ON_PANEL_TOP_RIGHT = 6;
    // 在左下
    public static final int ON_PANEL_BOTTOM_LEFT = 7;
    // 在右下
    public static final int ON_PANEL_BOTTOM_RIGHT = 8;
    // 在正中心
    public static final int ON_PANEL_MIDDLE = 9;

    public static AnimationSet getOpenAnimationSet(int type_flag) {
        // A fade-in with no movement; AnimationSet(true) shares the set's interpolator with its
        // children, and setDuration on the set applies to them too.
        AnimationSet animationset = new AnimationSet(true);
        animationset.addAnimation(getOpenAlphaAnimation());
        animationset.setDuration(200);
        animationset.setInterpolator(new AccelerateInterpolator());
        return animationset;
    }

    /**
     * Slides a switch item into place from the offset chosen by type_flag while it fades in; both
     * children start together and run for the set's 200 ms.
     */
    public static AnimationSet getOpenSwitchAnimationSet(int type_flag) {
        AnimationSet animationset = new AnimationSet(true);
        animationset.addAnimation(getOpenSwitchAnimation(type_flag));
        animationset.addAnimation(getOpenAlphaAnimation());
        animationset.setDuration(200);
        animationset.setInterpolator(new AccelerateInterpolator());
        return animationset;
    }

    /**
     *  构造动画对象
     * @param type_flag 定义动画的类型
     * @return animationset 返回动画类型
     */
    public static AnimationSet getCloseSwitchAnimationSet(int type_flag) {
        // Reverse of getOpenSwitchAnimationSet for the same type_flag: the item leaves toward the
        // offset it entered from while fading out.
        AnimationSet animationset = new AnimationSet(true);
        animationset.addAnimation(getCloseSwitchAnimation(type_flag));
        animationset.addAnimation(getCloseAlphaAnimation());
        animationset.setDuration(200);
        animationset.setInterpolator(new AccelerateInterpolator());
        return animationset;
    }

    /**
     * Tool items move horizontally the opposite way from switch items: left-side positions stay
     * still on X, right-side ones enter from three widths to the left.
     */
    public static AnimationSet getOpenToolsAnimationSet(int type_flag) {
        AnimationSet animationset = new AnimationSet(true);
        animationset.addAnimation(getOpenToolsAnimation(type_flag));
        animationset.addAnimation(getOpenAlphaAnimation());
        animationset.setDuration(200);
        animationset.setInterpolator(new AccelerateInterpolator());
        return animationset;
    }

    /**
     * Reverse of getOpenToolsAnimationSet for the same type_flag, so closing retraces the opening
     * path.
     */
    public static AnimationSet getCloseToolsAnimationSet(int type_flag) {
        AnimationSet animationset = new AnimationSet(true);
        animationset.addAnimation(getCloseToolsAnimation(type_flag));
        animationset.addAnimation(getCloseAlphaAnimation());
        animationset.setDuration(200);
        animationset.setInterpolator(new AccelerateInterpolator());
        return animationset;
    }

    /**
     * Opens the panel by scaling it from zero to full size around the pivot getPanelAnimation
     * derives from the floating icon, while it fades in.
     */
    public static AnimationSet getOpenPanelAnimationSet(Context mContext) {
        AnimationSet animationset = new AnimationSet(true);
        animationset.addAnimation(getPanelAnimation(mContext,TYPE_PANEL_OPEN));
        animationset.addAnimation(getOpenAlphaAnimation());
        animationset.setDuration(200);
        animationset.setInterpolator(new AccelerateInterpolator());
        return animationset;
    }

    /**
     * Closes the panel by shrinking it into the same pivot while fading out, so opening and
     * closing meet at the same point near the icon.
     */
    public static AnimationSet getClosePanelAnimationSet(Context mContext) {
        AnimationSet animationset = new AnimationSet(true);
        animationset.addAnimation(getPanelAnimation(mContext,TYPE_PANEL_CLOSE));
        animationset.addAnimation(getCloseAlphaAnimation());
        animationset.setDuration(200);
        animationset.setInterpolator(new AccelerateInterpolator());
        return animationset;
    }

    /**
     * Maps a position constant to a switch item's entry path: X starts 2.3 widths right for
     * left-side positions, 1 width right for TOP, BOTTOM and MIDDLE, and 0 for right-side ones; Y
     * starts 1 height below for top positions, 1 height above for bottom ones, 0 otherwise. Each
     * path ends at the laid-out position, and values outside 1 to 9 yield null.
     */
    private static TranslateAnimation getOpenSwitchAnimation(int type_flag){
        TranslateAnimation mAnimation = null;
        switch(type_flag){
        case ON_PANEL_LEFT:
            // Left of the panel: horizontal entry only, from 2.3 widths to the right.
            mAnimation= new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, X_DOUBLE_POSITIVE_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE);
            break;
        case ON_PANEL_RIGHT:
            // Right of the panel: all four values are 0, so only the fade in the enclosing set is
            // visible.
            mAnimation= new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE);
            break;
        case ON_PANEL_TOP:
            // Above the panel: diagonal entry from 1 width right and 1 height down.
            mAnimation= new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, X_POSITIVE_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, Y_POSITIVE_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE);
            break;
        case ON_PANEL_BOTTOM:
            // Below the panel: diagonal entry from 1 width right and 1 height up.
            mAnimation= new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, X_POSITIVE_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, Y_NEGATIVE_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE);
            break;
        case ON_PANEL_TOP_LEFT:
            // Top-left corner: the left-side X offset combined with the top-position Y offset.
            mAnimation= new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, X_DOUBLE_POSITIVE_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, Y_POSITIVE_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE);
            break;
        case ON_PANEL_TOP_RIGHT:
            // Top-right corner: no X movement, rises into place from 1 height below.
            mAnimation= new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, Y_POSITIVE_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE);
            break;
        case ON_PANEL_BOTTOM_LEFT:
            // Bottom-left corner: from 2.3 widths right and 1 height above.
            mAnimation= new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, X_DOUBLE_POSITIVE_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, Y_NEGATIVE_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE);
            break;
        case ON_PANEL_BOTTOM_RIGHT:
            // Bottom-right corner: drops into place from 1 height above.
            mAnimation= new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, Y_NEGATIVE_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE);
            break;
        case ON_PANEL_MIDDLE:
            // Centre: horizontal entry from 1 width to the right.
            mAnimation= new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, X_POSITIVE_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE);
            break;
        default:
            mAnimation=null;
            break;
        }
        return mAnimation;
    }

    /**
     * Mirror of getOpenSwitchAnimation: for every position the from and to values are swapped, so
     * the item starts at its laid-out place and ends where the open path began; an offset changed
     * in one method must be changed in the other to keep the two paths matching.
     */
    private static TranslateAnimation getCloseSwitchAnimation(int type_flag){
        TranslateAnimation mAnimation = null;
        switch(type_flag){
        case ON_PANEL_LEFT:
            // Exits 2.3 widths to the right.
            mAnimation= new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, X_DOUBLE_POSITIVE_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE);
            break;
        case ON_PANEL_RIGHT:
            // No movement; fade only.
            mAnimation= new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE);
            break;
        case ON_PANEL_TOP:
            // Leaves toward 1 width right and 1 height down.
            mAnimation= new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, X_POSITIVE_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, Y_POSITIVE_OFFSET_VALUE);
            break;
        case ON_PANEL_BOTTOM:
            // Leaves toward 1 width right and 1 height up.
            mAnimation= new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, X_POSITIVE_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, Y_NEGATIVE_OFFSET_VALUE);
            break;
        case ON_PANEL_TOP_LEFT:
            // Leaves toward 2.3 widths right and 1 height down.
            mAnimation= new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, X_DOUBLE_POSITIVE_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, Y_POSITIVE_OFFSET_VALUE);
            break;
        case ON_PANEL_TOP_RIGHT:
            // Moves straight down by one height.
            mAnimation= new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, Y_POSITIVE_OFFSET_VALUE);
            break;
        case ON_PANEL_BOTTOM_LEFT:
            // Leaves toward 2.3 widths right and 1 height up.
            mAnimation= new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, X_DOUBLE_POSITIVE_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, Y_NEGATIVE_OFFSET_VALUE);
            break;
        case ON_PANEL_BOTTOM_RIGHT:
            // Moves straight up by one height.
            mAnimation= new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, Y_NEGATIVE_OFFSET_VALUE);
            break;
        case ON_PANEL_MIDDLE:
            // Horizontal exit to 1 width right.
            mAnimation= new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, X_POSITIVE_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE);
            break;
        default:
            mAnimation=null;
            break;
        }
        return mAnimation;
    }

    /**
     * Maps a position constant to a tool item's entry path: X starts at 0 for left-side positions,
     * 1.5 widths left for TOP, BOTTOM and MIDDLE, and 3 widths left for right-side ones; Y uses
     * the same pattern as the switch paths, 1 height below for top positions and 1 height above
     * for bottom ones. Each path ends at the laid-out position, and values outside 1 to 9 yield
     * null.
     */
    private static TranslateAnimation getOpenToolsAnimation(int type_flag){
        TranslateAnimation mTranslateAnimation = null;
        switch(type_flag){
        case ON_PANEL_LEFT:
            // Left of the panel: no movement, so the item only fades in.
            mTranslateAnimation = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE);
            break;
            // 在面板的右侧
        case ON_PANEL_RIGHT:
            // Enters from three widths to the left.
            mTranslateAnimation = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, X_DOUBLE_NEGATIVE_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE);
            break;
            // 在面板的上侧
        case ON_PANEL_TOP:
            // From 1.5 widths left and 1 height below.
            mTranslateAnimation = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, X_NEGATIVE_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, Y_POSITIVE_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE);
            break;
            // 在面板的下侧
        case ON_PANEL_BOTTOM:
            // From 1.5 widths left and 1 height above.
            mTranslateAnimation = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, X_NEGATIVE_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, Y_NEGATIVE_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE);
            break;
            // 在面板的左上角
        case ON_PANEL_TOP_LEFT:
            // Vertical only: rises from 1 height below.
            mTranslateAnimation = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, Y_POSITIVE_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE);
            break;
            // 在面板的右上角
        case ON_PANEL_TOP_RIGHT:
            // From 3 widths left and 1 height below.
            mTranslateAnimation = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, X_DOUBLE_NEGATIVE_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, Y_POSITIVE_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE);
            break;
            // 在左下
        case ON_PANEL_BOTTOM_LEFT:
            // Vertical only: drops from 1 height above.
            mTranslateAnimation = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, Y_NEGATIVE_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE);
            break;
            // 在右下
        case ON_PANEL_BOTTOM_RIGHT:
            // From 3 widths left and 1 height above.
            mTranslateAnimation = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, X_DOUBLE_NEGATIVE_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, Y_NEGATIVE_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE);
            break;
            // 在正中心
        case ON_PANEL_MIDDLE:
            // Horizontal only, from 1.5 widths left.
            mTranslateAnimation = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, X_NEGATIVE_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE);
            break;
        default:
            mTranslateAnimation = null;
            break;
        }
        return mTranslateAnimation;
    }

    /**
     * Mirror of getOpenToolsAnimation with from and to swapped per position, so a close for the
     * same type_flag retraces the open path.
     */
    private static TranslateAnimation getCloseToolsAnimation(int type_flag){
        TranslateAnimation mTranslateAnimation = null;
        switch(type_flag){
        case ON_PANEL_LEFT:
            // No movement; fade only.
            mTranslateAnimation = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE);
            break;
            // 在面板的右侧
        case ON_PANEL_RIGHT:
            // Exits to 3 widths left.
            mTranslateAnimation = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, X_DOUBLE_NEGATIVE_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE);
            break;
            // 在面板的上侧
        case ON_PANEL_TOP:
            // Leaves to 1.5 widths left and 1 height down.
            mTranslateAnimation = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, X_NEGATIVE_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, Y_POSITIVE_OFFSET_VALUE);
            break;
            // 在面板的下侧
        case ON_PANEL_BOTTOM:
            // Leaves to 1.5 widths left and 1 height up.
            mTranslateAnimation = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, X_NEGATIVE_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, Y_NEGATIVE_OFFSET_VALUE);
            break;
            // 在面板的左上角
        case ON_PANEL_TOP_LEFT:
            // Moves straight down by one height.
            mTranslateAnimation = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, Y_POSITIVE_OFFSET_VALUE);
            break;
            // 在面板的右上角
        case ON_PANEL_TOP_RIGHT:
            // Leaves to 3 widths left and 1 height down.
            mTranslateAnimation = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, X_DOUBLE_NEGATIVE_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, Y_POSITIVE_OFFSET_VALUE);
            break;
            // 在左下
        case ON_PANEL_BOTTOM_LEFT:
            // Moves straight up by one height.
            mTranslateAnimation = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, Y_NEGATIVE_OFFSET_VALUE);
            break;
            // 在右下
        case ON_PANEL_BOTTOM_RIGHT:
            // Leaves to 3 widths left and 1 height up.
            mTranslateAnimation = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, X_DOUBLE_NEGATIVE_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, Y_NEGATIVE_OFFSET_VALUE);
            break;
            // 在正中心
        case ON_PANEL_MIDDLE:
            // Horizontal exit to 1.5 widths left.
            mTranslateAnimation = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, X_NEGATIVE_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE,
                    TranslateAnimation.RELATIVE_TO_SELF, TO_OFFSET_VALUE);
            break;
        default:
            mTranslateAnimation = null;
            break;
        }
        return mTranslateAnimation;
    }

    /**
     * 构造面板的展开动画
     * @param mContext
     * @param panel_opt_flag
     * @return ScaleAnimation
     */
    public static ScaleAnimation getPanelAnimation(Context mContext,int panel_opt_flag){
        // Pivot values are fractions of the panel's own size (RELATIVE_TO_SELF), computed from the
        // icon's screen position, so the panel appears to grow out of, or shrink into, the side of
        // the screen where the icon sits.
        ScaleAnimation mScaleAnimation = null;

        int[] location = new int[2];
        // getLocationOnScreen fills location with the icon's top-left corner in screen pixels; the
        // static view is dereferenced here, so it must be set before this method runs.
        ShortCutSlotFloatService.imageWhitespot.getLocationOnScreen(location);
        final float x = location[0];//获取浮动图标控件初始位置X坐标
        final float y = location[1];//获取浮动图标控件初始位置Y坐标
        final float defaultW = ShortCutSlotFloatService.imageWhitespot.getWidth();
        // 根据浮动图标所在的位置区域来设置放大的中心点坐标值
        // 获取屏幕的宽和高
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics(); 
        int h = dm.heightPixels;    //单位为px
        int w = dm.widthPixels;    //单位为px  
        // The pivot math treats the panel as 280 dp on each side, converted to pixels so it can be
        // compared with x, y, w and h, which are all pixels.
        int panelH = SystemUtil.dip2px(mContext, 280);
        int panelW = SystemUtil.dip2px(mContext, 280);

        // 放大的中心点X坐标
        float middleX = 0;
        { 

            // X pivot lies 7% of the panel width beyond its left edge when the icon is in the left
            // half of the screen, otherwise beyond its right edge; e.g. with w = 1080, an icon at
            // x = 300 gives -0.07 and one at x = 900 gives 1.07.
            float offsetX = 0.07f;

            if (x<w/2) {
                middleX = 0 - offsetX;
            }
            else {
                middleX = 1 + offsetX;
            }
        }
        // 放大的中心点Y坐标
        float middleY = 0;
        {
            // 根据浮动图标的上下位置来确定放大中心点的Y坐标.上下方向以屏幕居中位置作为判定中心点.
            if (y<h/2-(panelH/2)) {
                // Icon above h/2 - panelH/2, the top edge a panelH-tall panel centred on the
                // screen would have: the pivot is negative, that gap measured in panel heights.
                // E.g. h = 1920, panelH = 840, y = 200 gives -(960 - 200 - 420) / 840 ≈ -0.40.
                middleY = (-1)*(((h/2f - y - (panelH/2f))/panelH));
            }
            else if (y>h/2-(panelH/2)&&y<h/2) {
                // Icon between that edge and the screen centre: pivot between 0 and 0.5; with the
                // same sizes, y = 700 gives (420 - 260) / 840 ≈ 0.19.
                middleY = ((panelH/2f - (h/2f - y))/panelH);
            }
            else {
                // Every other y, including either boundary exactly: 0.5 plus the distance below
                // the screen centre in panel heights; y = 1200 gives 0.5 + 240 / 840 ≈ 0.79. At y
                // = 540 this yields 0 and at y = 960 it yields 0.5, the same as the neighbouring
                // formulas, so the pivot moves continuously with y.
                middleY = 1 / 2f + (((y - h/2f)/panelH));
            }
        }
        // 判断面板开关状态
        switch(panel_opt_flag){
        case TYPE_PANEL_OPEN:
            // Open grows from 0 to full size on both axes around (middleX, middleY).
            mScaleAnimation = new ScaleAnimation(0, 1, 0, 1,Animation.RELATIVE_TO_SELF, middleX, Animation.RELATIVE_TO_SELF, middleY);
            break;
        // Any flag other than TYPE_PANEL_OPEN, not only TYPE_PANEL_CLOSE, produces the shrinking
        // animation.
        default:
            mScaleAnimation = new ScaleAnimation(1, 0, 1, 0,Animation.RELATIVE_TO_SELF, middleX, Animation.RELATIVE_TO_SELF, middleY);
            break;
        }
        return mScaleAnimation;
    }

    public static  AlphaAnimation getOpenAlphaAnimation(){
        // A new instance per call, so each set gets its own fade; the set it joins supplies the
        // duration and interpolator.
        AlphaAnimation mAlphaAnimation = new AlphaAnimation(0.0f,1.0f);
        return mAlphaAnimation;
    }

    public static AlphaAnimation getCloseAlphaAnimation(){
        // Opaque to fully transparent; the close sets pair it with their exit movements.
        AlphaAnimation mAlphaAnimation = new AlphaAnimation(1.0f,0.0f);
        return mAlphaAnimation;
    }

    public static AnimationSet getPanelAnimationSet(){
        // false keeps each child's own interpolator, so the accelerating interpolator set below
        // applies to the translate alone.
        AnimationSet mAnimationSet = new AnimationSet(false);
        // The view drops in from five parent heights above its place.
        TranslateAnimation mTransAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, -5f, Animation.RELATIVE_TO_PARENT, 0.0f);
        mAnimationSet.addAnimation(PanelAnimationUtils.getOpenAlphaAnimation());
        mAnimationSet.addAnimation(mTransAnimation);
        // The fall into place lasts 100 ms and speeds up toward its end.
        mTransAnimation.setDuration(100);
        mTransAnimation.setInterpolator(new AccelerateInterpolator());
        return mAnimationSet;
    }
}
