/*
 * Lookup tables for styled views: each int[] lists attribute resource ids in a fixed order, and
 * each int constant after it gives one attribute's position in that array. A view passes an array
 * to obtainStyledAttributes and reads the returned TypedArray at the matching constant. For
 * example, CardView with CardView_cardElevation (2) yields the value set for R.attr.cardElevation.
 * A constant belongs only to the array whose name prefixes it, and it must equal its attribute's
 * position, so adding or reordering entries shifts every later index.
 */
package me.ele.qichat;

public final class StyleableIds {

  /**
   * Eleven entries, indices 0 to 10. A style that omits an attribute leaves that TypedArray slot
   * empty, so the getter returns the caller's default.
   */
  public static final int[] CardView = new int[] {
      R.attr.cardBackgroundColor,
      R.attr.cardCornerRadius,
      R.attr.cardElevation,
      R.attr.cardMaxElevation,
      R.attr.cardUseCompatPadding,
      R.attr.cardPreventCornerOverlap,
      R.attr.contentPadding,
      R.attr.contentPaddingLeft,
      R.attr.contentPaddingRight,
      R.attr.contentPaddingTop,
      R.attr.contentPaddingBottom
  };
  /**
   * For example, call getColor(StyleableIds.CardView_cardBackgroundColor, fallback) on the result
   * of obtainStyledAttributes(attrs, StyleableIds.CardView); index 0 then holds
   * R.attr.cardBackgroundColor.
   */
  public static final int CardView_cardBackgroundColor = 0;
  public static final int CardView_cardCornerRadius = 1;
  public static final int CardView_cardElevation = 2;
  public static final int CardView_cardMaxElevation = 3;
  public static final int CardView_cardUseCompatPadding = 4;
  public static final int CardView_cardPreventCornerOverlap = 5;
  /**
   * Index 6 is the single contentPadding entry. The per-side entries follow at 7 (left), 8
   * (right), 9 (top) and 10 (bottom), which is not left, top, right, bottom order.
   */
  public static final int CardView_contentPadding = 6;
  public static final int CardView_contentPaddingLeft = 7;
  public static final int CardView_contentPaddingRight = 8;
  public static final int CardView_contentPaddingTop = 9;
  public static final int CardView_contentPaddingBottom = 10;
  /**
   * Two entries. ChatImageView_max_height (1) reads R.attr.max_height, so swapping the array order
   * without swapping the constants would make each read return the other attribute.
   */
  public static final int[] ChatImageView = new int[] {
      R.attr.max_width,
      R.attr.max_height
  };
  public static final int ChatImageView_max_width = 0;
  public static final int ChatImageView_max_height = 1;
  /**
   * Two entries, border_width at 0 and border_color at 1. These constants apply only to this
   * array, not to CircularImageView below.
   */
  public static final int[] CircleImageView = new int[] {
      R.attr.border_width,
      R.attr.border_color
  };
  public static final int CircleImageView_border_width = 0;
  public static final int CircleImageView_border_color = 1;
  /**
   * Twelve entries, with the framework attribute android.R.attr.orientation at index 0 and the app
   * attributes centered through cTextSize at 1 to 11. In every array here that mixes framework and
   * app ids, the framework ids come first.
   */
  public static final int[] CirclePageIndicator = new int[] {
      android.R.attr.orientation,
      R.attr.centered,
      R.attr.fillColor,
      R.attr.pageColor,
      R.attr.radius,
      R.attr.snap,
      R.attr.strokeColor,
      R.attr.cStrokeWidth,
      R.attr.cBackground,
      R.attr.cTextColor,
      R.attr.cIsStroke,
      R.attr.cTextSize
  };
  /**
   * The _android_ infix marks a constant that indexes a framework attribute rather than one from
   * this package's R.attr; every such constant here carries it.
   */
  public static final int CirclePageIndicator_android_orientation = 0;
  public static final int CirclePageIndicator_centered = 1;
  public static final int CirclePageIndicator_fillColor = 2;
  public static final int CirclePageIndicator_pageColor = 3;
  public static final int CirclePageIndicator_radius = 4;
  public static final int CirclePageIndicator_snap = 5;
  public static final int CirclePageIndicator_strokeColor = 6;
  public static final int CirclePageIndicator_cStrokeWidth = 7;
  public static final int CirclePageIndicator_cBackground = 8;
  public static final int CirclePageIndicator_cTextColor = 9;
  public static final int CirclePageIndicator_cIsStroke = 10;
  public static final int CirclePageIndicator_cTextSize = 11;
  /**
   * Twelve entries, indices 0 to 11, all prefixed civ_. CircularImageView_civ_shadowColor (11) is
   * the last index; no index 12 exists.
   */
  public static final int[] CircularImageView = new int[] {
      R.attr.civ_border,
      R.attr.civ_borderColor,
      R.attr.civ_borderWidth,
      R.attr.civ_selector,
      R.attr.civ_selectorColor,
      R.attr.civ_selectorStrokeColor,
      R.attr.civ_selectorStrokeWidth,
      R.attr.civ_shadow,
      R.attr.civ_shadowRadius,
      R.attr.civ_shadowDx,
      R.attr.civ_shadowDy,
      R.attr.civ_shadowColor
  };
  public static final int CircularImageView_civ_border = 0;
  public static final int CircularImageView_civ_borderColor = 1;
  public static final int CircularImageView_civ_borderWidth = 2;
  public static final int CircularImageView_civ_selector = 3;
  public static final int CircularImageView_civ_selectorColor = 4;
  public static final int CircularImageView_civ_selectorStrokeColor = 5;
  public static final int CircularImageView_civ_selectorStrokeWidth = 6;
  public static final int CircularImageView_civ_shadow = 7;
  public static final int CircularImageView_civ_shadowRadius = 8;
  public static final int CircularImageView_civ_shadowDx = 9;
  public static final int CircularImageView_civ_shadowDy = 10;
  public static final int CircularImageView_civ_shadowColor = 11;
  /**
   * Single entry, circularImageViewDefault at index 0. It is kept apart from CircularImageView, so
   * it is resolved by its own obtainStyledAttributes call.
   */
  public static final int[] CircularImageViewStyle = new int[] {
      R.attr.circularImageViewDefault
  };
  public static final int CircularImageViewStyle_circularImageViewDefault = 0;
  /**
   * Five entries. borderColor (0) and round (1) are the same attribute ids that TabView lists at
   * the same positions, but each array still needs its own constants.
   */
  public static final int[] ColorProgressBar = new int[] {
      R.attr.borderColor,
      R.attr.round,
      R.attr.progress,
      R.attr.color,
      R.attr.text
  };
  public static final int ColorProgressBar_borderColor = 0;
  public static final int ColorProgressBar_round = 1;
  public static final int ColorProgressBar_progress = 2;
  public static final int ColorProgressBar_color = 3;
  public static final int ColorProgressBar_text = 4;
  /**
   * Twenty entries, indices 0 to 19. The six fab_progress entries sit together at 14 to 19, after
   * fab_elevationCompat (13).
   */
  public static final int[] FloatingActionButton = new int[] {
      R.attr.fab_colorNormal,
      R.attr.fab_colorPressed,
      R.attr.fab_colorDisabled,
      R.attr.fab_colorRipple,
      R.attr.fab_showShadow,
      R.attr.fab_shadowColor,
      R.attr.fab_shadowRadius,
      R.attr.fab_shadowXOffset,
      R.attr.fab_shadowYOffset,
      R.attr.fab_size,
      R.attr.fab_showAnimation,
      R.attr.fab_hideAnimation,
      R.attr.fab_label,
      R.attr.fab_elevationCompat,
      R.attr.fab_progress_color,
      R.attr.fab_progress_backgroundColor,
      R.attr.fab_progress_indeterminate,
      R.attr.fab_progress_max,
      R.attr.fab_progress,
      R.attr.fab_progress_showBackground
  };
  public static final int FloatingActionButton_fab_colorNormal = 0;
  public static final int FloatingActionButton_fab_colorPressed = 1;
  public static final int FloatingActionButton_fab_colorDisabled = 2;
  public static final int FloatingActionButton_fab_colorRipple = 3;
  public static final int FloatingActionButton_fab_showShadow = 4;
  public static final int FloatingActionButton_fab_shadowColor = 5;
  public static final int FloatingActionButton_fab_shadowRadius = 6;
  public static final int FloatingActionButton_fab_shadowXOffset = 7;
  public static final int FloatingActionButton_fab_shadowYOffset = 8;
  public static final int FloatingActionButton_fab_size = 9;
  public static final int FloatingActionButton_fab_showAnimation = 10;
  public static final int FloatingActionButton_fab_hideAnimation = 11;
  public static final int FloatingActionButton_fab_label = 12;
  public static final int FloatingActionButton_fab_elevationCompat = 13;
  public static final int FloatingActionButton_fab_progress_color = 14;
  public static final int FloatingActionButton_fab_progress_backgroundColor = 15;
  public static final int FloatingActionButton_fab_progress_indeterminate = 16;
  public static final int FloatingActionButton_fab_progress_max = 17;
  public static final int FloatingActionButton_fab_progress = 18;
  /**
   * fab_progress_showBackground (19) is the last valid index, so another attribute appended to the
   * array would take index 20.
   */
  public static final int FloatingActionButton_fab_progress_showBackground = 19;
  /**
   * The largest table: 38 entries, indices 0 to 37. menu_labels_padding (9) follows the four
   * per-side label paddings at 5 to 8.
   */
  public static final int[] FloatingActionMenu = new int[] {
      R.attr.menu_showShadow,
      R.attr.menu_buttonSpacing,
      R.attr.menu_labels_margin,
      R.attr.menu_labels_showAnimation,
      R.attr.menu_labels_hideAnimation,
      R.attr.menu_labels_paddingTop,
      R.attr.menu_labels_paddingLeft,
      R.attr.menu_labels_paddingRight,
      R.attr.menu_labels_paddingBottom,
      R.attr.menu_labels_padding,
      R.attr.menu_labels_textColor,
      R.attr.menu_labels_textSize,
      R.attr.menu_labels_cornerRadius,
      R.attr.menu_labels_showShadow,
      R.attr.menu_labels_colorNormal,
      R.attr.menu_labels_colorPressed,
      R.attr.menu_labels_colorRipple,
      R.attr.menu_labels_position,
      R.attr.menu_icon,
      R.attr.menu_animationDelayPerItem,
      R.attr.menu_buttonToggleAnimation,
      R.attr.menu_labels_singleLine,
      R.attr.menu_labels_ellipsize,
      R.attr.menu_labels_maxLines,
      R.attr.menu_fab_size,
      R.attr.menu_labels_style,
      R.attr.menu_shadowColor,
      R.attr.menu_shadowRadius,
      R.attr.menu_shadowXOffset,
      R.attr.menu_shadowYOffset,
      R.attr.menu_colorNormal,
      R.attr.menu_colorPressed,
      R.attr.menu_colorRipple,
      R.attr.menu_openDirection,
      R.attr.menu_backgroundColor,
      R.attr.menu_fab_label,
      R.attr.menu_fab_show_animation,
      R.attr.menu_fab_hide_animation
  };
  public static final int FloatingActionMenu_menu_showShadow = 0;
  public static final int FloatingActionMenu_menu_buttonSpacing = 1;
  public static final int FloatingActionMenu_menu_labels_margin = 2;
  public static final int FloatingActionMenu_menu_labels_showAnimation = 3;
  public static final int FloatingActionMenu_menu_labels_hideAnimation = 4;
  public static final int FloatingActionMenu_menu_labels_paddingTop = 5;
  public static final int FloatingActionMenu_menu_labels_paddingLeft = 6;
  public static final int FloatingActionMenu_menu_labels_paddingRight = 7;
  public static final int FloatingActionMenu_menu_labels_paddingBottom = 8;
  public static final int FloatingActionMenu_menu_labels_padding = 9;
  public static final int FloatingActionMenu_menu_labels_textColor = 10;
  public static final int FloatingActionMenu_menu_labels_textSize = 11;
  public static final int FloatingActionMenu_menu_labels_cornerRadius = 12;
  public static final int FloatingActionMenu_menu_labels_showShadow = 13;
  public static final int FloatingActionMenu_menu_labels_colorNormal = 14;
  public static final int FloatingActionMenu_menu_labels_colorPressed = 15;
  public static final int FloatingActionMenu_menu_labels_colorRipple = 16;
  public static final int FloatingActionMenu_menu_labels_position = 17;
  public static final int FloatingActionMenu_menu_icon = 18;
  public static final int FloatingActionMenu_menu_animationDelayPerItem = 19;
  public static final int FloatingActionMenu_menu_buttonToggleAnimation = 20;
  /**
   * The menu_labels_ entries run 2 to 17, then resume at 21 to 23 and at 25, so a position cannot
   * be inferred from the prefix; read through these constants.
   */
  public static final int FloatingActionMenu_menu_labels_singleLine = 21;
  public static final int FloatingActionMenu_menu_labels_ellipsize = 22;
  public static final int FloatingActionMenu_menu_labels_maxLines = 23;
  public static final int FloatingActionMenu_menu_fab_size = 24;
  public static final int FloatingActionMenu_menu_labels_style = 25;
  public static final int FloatingActionMenu_menu_shadowColor = 26;
  public static final int FloatingActionMenu_menu_shadowRadius = 27;
  public static final int FloatingActionMenu_menu_shadowXOffset = 28;
  public static final int FloatingActionMenu_menu_shadowYOffset = 29;
  public static final int FloatingActionMenu_menu_colorNormal = 30;
  public static final int FloatingActionMenu_menu_colorPressed = 31;
  public static final int FloatingActionMenu_menu_colorRipple = 32;
  public static final int FloatingActionMenu_menu_openDirection = 33;
  public static final int FloatingActionMenu_menu_backgroundColor = 34;
  public static final int FloatingActionMenu_menu_fab_label = 35;
  public static final int FloatingActionMenu_menu_fab_show_animation = 36;
  /**
   * menu_fab_label, menu_fab_show_animation and this entry close the list at 35 to 37; 37 is the
   * final valid index.
   */
  public static final int FloatingActionMenu_menu_fab_hide_animation = 37;
  /**
   * FlowLayout reads only android.R.attr.gravity. FlowLayout_Layout below holds
   * android.R.attr.layout_gravity, so each needs its own obtainStyledAttributes call, and both use
   * index 0.
   */
  public static final int[] FlowLayout = new int[] {
      android.R.attr.gravity
  };
  public static final int FlowLayout_android_gravity = 0;
  public static final int[] FlowLayout_Layout = new int[] {
      android.R.attr.layout_gravity
  };
  /**
   * Pair this only with FlowLayout_Layout; applied to FlowLayout, the same index 0 would read
   * gravity instead of layout_gravity.
   */
  public static final int FlowLayout_Layout_android_layout_gravity = 0;
  /**
   * Twenty-five entries, indices 0 to 24. The placeholder, retry, failure and progress-bar images
   * each sit just before their scale type, for example failureImage at 6 and failureImageScaleType
   * at 7.
   */
  public static final int[] GenericDraweeView = new int[] {
      R.attr.fadeDuration,
      R.attr.viewAspectRatio,
      R.attr.placeholderImage,
      R.attr.placeholderImageScaleType,
      R.attr.retryImage,
      R.attr.retryImageScaleType,
      R.attr.failureImage,
      R.attr.failureImageScaleType,
      R.attr.progressBarImage,
      R.attr.progressBarImageScaleType,
      R.attr.progressBarAutoRotateInterval,
      R.attr.actualImageScaleType,
      R.attr.backgroundImage,
      R.attr.overlayImage,
      R.attr.pressedStateOverlayImage,
      R.attr.roundAsCircle,
      R.attr.roundedCornerRadius,
      R.attr.roundTopLeft,
      R.attr.roundTopRight,
      R.attr.roundBottomRight,
      R.attr.roundBottomLeft,
      R.attr.roundWithOverlayColor,
      R.attr.roundingBorderWidth,
      R.attr.roundingBorderColor,
      R.attr.roundingBorderPadding
  };
  public static final int GenericDraweeView_fadeDuration = 0;
  public static final int GenericDraweeView_viewAspectRatio = 1;
  public static final int GenericDraweeView_placeholderImage = 2;
  public static final int GenericDraweeView_placeholderImageScaleType = 3;
  public static final int GenericDraweeView_retryImage = 4;
  public static final int GenericDraweeView_retryImageScaleType = 5;
  public static final int GenericDraweeView_failureImage = 6;
  public static final int GenericDraweeView_failureImageScaleType = 7;
  public static final int GenericDraweeView_progressBarImage = 8;
  public static final int GenericDraweeView_progressBarImageScaleType = 9;
  public static final int GenericDraweeView_progressBarAutoRotateInterval = 10;
  public static final int GenericDraweeView_actualImageScaleType = 11;
  public static final int GenericDraweeView_backgroundImage = 12;
  public static final int GenericDraweeView_overlayImage = 13;
  public static final int GenericDraweeView_pressedStateOverlayImage = 14;
  /**
   * The rounding entries span 15 to 24: roundAsCircle, the corner radius, four per-corner entries
   * in clockwise order from roundTopLeft (17) to roundBottomLeft (20), then the overlay colour and
   * three border values.
   */
  public static final int GenericDraweeView_roundAsCircle = 15;
  public static final int GenericDraweeView_roundedCornerRadius = 16;
  public static final int GenericDraweeView_roundTopLeft = 17;
  public static final int GenericDraweeView_roundTopRight = 18;
  public static final int GenericDraweeView_roundBottomRight = 19;
  public static final int GenericDraweeView_roundBottomLeft = 20;
  public static final int GenericDraweeView_roundWithOverlayColor = 21;
  public static final int GenericDraweeView_roundingBorderWidth = 22;
  public static final int GenericDraweeView_roundingBorderColor = 23;
  public static final int GenericDraweeView_roundingBorderPadding = 24;
  /**
   * Two entries, gifSource (0) and isOpaque (1). GifView below has its own one-entry table with
   * freezesAnimation at 0.
   */
  public static final int[] GifTextureView = new int[] {
      R.attr.gifSource,
      R.attr.isOpaque
  };
  public static final int GifTextureView_gifSource = 0;
  public static final int GifTextureView_isOpaque = 1;
  public static final int[] GifView = new int[] {
      R.attr.freezesAnimation
  };
  public static final int GifView_freezesAnimation = 0;
  /**
   * Eight entries, indices 0 to 7. The unreached colour (0) comes before the reached colour (1),
   * but the reached bar height (2) comes before the unreached one (3).
   */
  public static final int[] HorizontalProgressBarWithNumber = new int[] {
      R.attr.progress_unreached_color,
      R.attr.progress_reached_color,
      R.attr.progress_reached_bar_height,
      R.attr.progress_unreached_bar_height,
      R.attr.progress_text_size,
      R.attr.progress_text_color,
      R.attr.progress_text_offset,
      R.attr.progress_text_visibility
  };
  public static final int HorizontalProgressBarWithNumber_progress_unreached_color = 0;
  public static final int HorizontalProgressBarWithNumber_progress_reached_color = 1;
  public static final int HorizontalProgressBarWithNumber_progress_reached_bar_height = 2;
  public static final int HorizontalProgressBarWithNumber_progress_unreached_bar_height = 3;
  public static final int HorizontalProgressBarWithNumber_progress_text_size = 4;
  public static final int HorizontalProgressBarWithNumber_progress_text_color = 5;
  public static final int HorizontalProgressBarWithNumber_progress_text_offset = 6;
  public static final int HorizontalProgressBarWithNumber_progress_text_visibility = 7;
  /**
   * Nine entries. bgColor at 8 is the same attribute TabView lists at index 4, so
   * Indicator_bgColor and TabView_bgColor are not interchangeable.
   */
  public static final int[] Indicator = new int[] {
      R.attr.textTop,
      R.attr.textBottom,
      R.attr.mDrawable,
      R.attr.pointRadius,
      R.attr.count,
      R.attr.pointBg,
      R.attr.pointColor,
      R.attr.isStroke,
      R.attr.bgColor
  };
  public static final int Indicator_textTop = 0;
  public static final int Indicator_textBottom = 1;
  public static final int Indicator_mDrawable = 2;
  public static final int Indicator_pointRadius = 3;
  public static final int Indicator_count = 4;
  public static final int Indicator_pointBg = 5;
  public static final int Indicator_pointColor = 6;
  public static final int Indicator_isStroke = 7;
  public static final int Indicator_bgColor = 8;
  /**
   * Seven entries, with android.R.attr.background at 0. centered is at index 1 here, as in
   * CirclePageIndicator, but selectedColor is at 2 here, 3 in TitlePageIndicator and 1 in
   * UnderlinePageIndicator.
   */
  public static final int[] LinePageIndicator = new int[] {
      android.R.attr.background,
      R.attr.centered,
      R.attr.selectedColor,
      R.attr.strokeWidth,
      R.attr.unselectedColor,
      R.attr.lineWidth,
      R.attr.gapWidth
  };
  public static final int LinePageIndicator_android_background = 0;
  public static final int LinePageIndicator_centered = 1;
  public static final int LinePageIndicator_selectedColor = 2;
  public static final int LinePageIndicator_strokeWidth = 3;
  public static final int LinePageIndicator_unselectedColor = 4;
  public static final int LinePageIndicator_lineWidth = 5;
  public static final int LinePageIndicator_gapWidth = 6;
  /**
   * Lists the app-namespace showDividers and dividerPadding, not the framework attributes of those
   * names, so the values come from the app attributes.
   */
  public static final int[] LinearLayout = new int[] {
      R.attr.showDividers,
      R.attr.dividerPadding
  };
  public static final int LinearLayout_showDividers = 0;
  public static final int LinearLayout_dividerPadding = 1;
  /**
   * Seven entries: the vpi style attributes at indices 0 to 5, then StyledIndicators at 6.
   */
  public static final int[] PhotosPagerIndicator = new int[] {
      R.attr.vpiCirclePageIndicatorStyle,
      R.attr.vpiIconPageIndicatorStyle,
      R.attr.vpiLinePageIndicatorStyle,
      R.attr.vpiTitlePageIndicatorStyle,
      R.attr.vpiTabPageIndicatorStyle,
      R.attr.vpiUnderlinePageIndicatorStyle,
      R.attr.StyledIndicators
  };
  public static final int PhotosPagerIndicator_vpiCirclePageIndicatorStyle = 0;
  public static final int PhotosPagerIndicator_vpiIconPageIndicatorStyle = 1;
  public static final int PhotosPagerIndicator_vpiLinePageIndicatorStyle = 2;
  public static final int PhotosPagerIndicator_vpiTitlePageIndicatorStyle = 3;
  public static final int PhotosPagerIndicator_vpiTabPageIndicatorStyle = 4;
  public static final int PhotosPagerIndicator_vpiUnderlinePageIndicatorStyle = 5;
  public static final int PhotosPagerIndicator_StyledIndicators = 6;
  /**
   * Five entries, rbtRadius (0) through rbtTopPadding (4). RbtCorner_rbtBgColor is 3, so a colour
   * read at index 2 would fetch rbtTextColor instead.
   */
  public static final int[] RbtCorner = new int[] {
      R.attr.rbtRadius,
      R.attr.rbtTextSize,
      R.attr.rbtTextColor,
      R.attr.rbtBgColor,
      R.attr.rbtTopPadding
  };
  public static final int RbtCorner_rbtRadius = 0;
  public static final int RbtCorner_rbtTextSize = 1;
  public static final int RbtCorner_rbtTextColor = 2;
  public static final int RbtCorner_rbtBgColor = 3;
  public static final int RbtCorner_rbtTopPadding = 4;
  /**
   * Five entries. android.R.attr.orientation (0) comes before the app attributes layoutManager,
   * spanCount, reverseLayout and stackFromEnd at 1 to 4.
   */
  public static final int[] RecyclerView = new int[] {
      android.R.attr.orientation,
      R.attr.layoutManager,
      R.attr.spanCount,
      R.attr.reverseLayout,
      R.attr.stackFromEnd
  };
  /**
   * This constant and CirclePageIndicator_android_orientation both point at
   * android.R.attr.orientation, each within its own array.
   */
  public static final int RecyclerView_android_orientation = 0;
  public static final int RecyclerView_layoutManager = 1;
  public static final int RecyclerView_spanCount = 2;
  public static final int RecyclerView_reverseLayout = 3;
  public static final int RecyclerView_stackFromEnd = 4;
  /**
   * Single entry, round_progress_radius at index 0.
   */
  public static final int[] RoundProgressBarWidthNumber = new int[] {
      R.attr.round_progress_radius
  };
  public static final int RoundProgressBarWidthNumber_round_progress_radius = 0;
  /**
   * Single entry, direction at index 0. As in the other one-entry tables, index 0 is the only
   * valid constant.
   */
  public static final int[] SwipyRefreshLayout = new int[] {
      R.attr.direction
  };
  public static final int SwipyRefreshLayout_direction = 0;
  /**
   * Six entries. borderColor and round match ColorProgressBar at 0 and 1, then titles, foreColor,
   * bgColor and pressColor take 2 to 5.
   */
  public static final int[] TabView = new int[] {
      R.attr.borderColor,
      R.attr.round,
      R.attr.titles,
      R.attr.foreColor,
      R.attr.bgColor,
      R.attr.pressColor
  };
  public static final int TabView_borderColor = 0;
  public static final int TabView_round = 1;
  public static final int TabView_titles = 2;
  public static final int TabView_foreColor = 3;
  public static final int TabView_bgColor = 4;
  public static final int TabView_pressColor = 5;
  /**
   * Fifteen entries, indices 0 to 14. The framework attributes textSize, textColor and background
   * take 0 to 2, so background is at 2 here, while LinePageIndicator and UnderlinePageIndicator
   * keep it at 0.
   */
  public static final int[] TitlePageIndicator = new int[] {
      android.R.attr.textSize,
      android.R.attr.textColor,
      android.R.attr.background,
      R.attr.selectedColor,
      R.attr.clipPadding,
      R.attr.footerColor,
      R.attr.footerLineHeight,
      R.attr.footerIndicatorStyle,
      R.attr.footerIndicatorHeight,
      R.attr.footerIndicatorUnderlinePadding,
      R.attr.footerPadding,
      R.attr.linePosition,
      R.attr.selectedBold,
      R.attr.titlePadding,
      R.attr.topPadding
  };
  public static final int TitlePageIndicator_android_textSize = 0;
  public static final int TitlePageIndicator_android_textColor = 1;
  public static final int TitlePageIndicator_android_background = 2;
  public static final int TitlePageIndicator_selectedColor = 3;
  public static final int TitlePageIndicator_clipPadding = 4;
  public static final int TitlePageIndicator_footerColor = 5;
  public static final int TitlePageIndicator_footerLineHeight = 6;
  public static final int TitlePageIndicator_footerIndicatorStyle = 7;
  public static final int TitlePageIndicator_footerIndicatorHeight = 8;
  public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 9;
  public static final int TitlePageIndicator_footerPadding = 10;
  public static final int TitlePageIndicator_linePosition = 11;
  public static final int TitlePageIndicator_selectedBold = 12;
  public static final int TitlePageIndicator_titlePadding = 13;
  public static final int TitlePageIndicator_topPadding = 14;
  /**
   * Five entries: fades (2), fadeDelay (3) and fadeLength (4) follow background (0) and
   * selectedColor (1).
   */
  public static final int[] UnderlinePageIndicator = new int[] {
      android.R.attr.background,
      R.attr.selectedColor,
      R.attr.fades,
      R.attr.fadeDelay,
      R.attr.fadeLength
  };
  public static final int UnderlinePageIndicator_android_background = 0;
  public static final int UnderlinePageIndicator_selectedColor = 1;
  public static final int UnderlinePageIndicator_fades = 2;
  public static final int UnderlinePageIndicator_fadeDelay = 3;
  public static final int UnderlinePageIndicator_fadeLength = 4;
  /**
   * Single entry, scalableType at index 0. The lower-case name is used exactly as declared, so
   * callers reference StyleableIds.scaleStyle.
   */
  public static final int[] scaleStyle = new int[] {
      R.attr.scalableType
  };
  public static final int scaleStyle_scalableType = 0;
  /**
   * Ten entries, indices 0 to 9: layout_empty, layout_progress and layout_error at 0 to 2, then
   * recyclerClipToPadding (3) and the general recyclerPadding (4). Four per-side paddings follow
   * at 5 to 8 in top, bottom, left, right order, and scrollbarStyle is at 9.
   */
  public static final int[] superrecyclerview = new int[] {
      R.attr.layout_empty,
      R.attr.layout_progress,
      R.attr.layout_error,
      R.attr.recyclerClipToPadding,
      R.attr.recyclerPadding,
      R.attr.recyclerPaddingTop,
      R.attr.recyclerPaddingBottom,
      R.attr.recyclerPaddingLeft,
      R.attr.recyclerPaddingRight,
      R.attr.scrollbarStyle
  };
  public static final int superrecyclerview_layout_empty = 0;
  public static final int superrecyclerview_layout_progress = 1;
  public static final int superrecyclerview_layout_error = 2;
  public static final int superrecyclerview_recyclerClipToPadding = 3;
  public static final int superrecyclerview_recyclerPadding = 4;
  public static final int superrecyclerview_recyclerPaddingTop = 5;
  public static final int superrecyclerview_recyclerPaddingBottom = 6;
  public static final int superrecyclerview_recyclerPaddingLeft = 7;
  public static final int superrecyclerview_recyclerPaddingRight = 8;
  /**
   * scrollbarStyle (9) is the last valid index of superrecyclerview.
   */
  public static final int superrecyclerview_scrollbarStyle = 9;
}
