/*
 * Groups Android view attribute references into int arrays, one per custom view or layout, and
 * pairs each array with int constants giving each entry's position in it. Arrays of this shape
 * match what Android's obtainStyledAttributes takes, and the TypedArray it returns is indexed by
 * position in the passed array, so each constant must equal the zero-based position of its entry.
 * The class holds only static final fields and no methods, so nothing checks that pairing. If an
 * entry is inserted, removed or reordered, every later constant in that group has to be renumbered
 * by hand. Entries taken from android.R.attr carry an android_ infix in their constant names.
 */
package com.support;

public final class StyleableAttributes {
	/**
	 * Eleven entries, indexes 0 through 10; a TypedArray built from this array has length 11, so
	 * any CardView_ constant above 10 would be out of range.
	 */
	public static final int[] CardView = { 
		R.attr.cardBackgroundColor, R.attr.cardCornerRadius, R.attr.cardElevation, R.attr.cardMaxElevation, 
      	R.attr.cardUseCompatPadding, R.attr.cardPreventCornerOverlap, R.attr.contentPadding, 
      	R.attr.contentPaddingLeft, R.attr.contentPaddingRight, R.attr.contentPaddingTop,
      	R.attr.contentPaddingBottom
	};
	  
	/**
	 * Each CardView_ constant is its entry's zero-based position: contentPadding is the seventh
	 * entry, so its constant is 6.
	 */
	public static final int CardView_cardBackgroundColor = 0;
	public static final int CardView_cardCornerRadius = 1;
	public static final int CardView_cardElevation = 2;
	public static final int CardView_cardMaxElevation = 3;
	public static final int CardView_cardUseCompatPadding = 4;
	public static final int CardView_cardPreventCornerOverlap = 5;	  
	public static final int CardView_contentPadding = 6;
	public static final int CardView_contentPaddingLeft = 7;
	public static final int CardView_contentPaddingRight = 8;
	public static final int CardView_contentPaddingTop = 9;
	/**
	 * The last index equals the array length minus one (11 - 1 = 10); an entry appended to the
	 * array would take 11.
	 */
	public static final int CardView_contentPaddingBottom = 10;
	
	  // ColorProgressBar meta-data 
	public static final int[] ColorProgressBar = {
		R.attr.borderColor,R.attr.round, R.attr.progress, R.attr.color, R.attr.text
	};
	  
  
	/**
	 * ColorProgressBar and TabView both list borderColor and round first, so both groups give
	 * those attributes 0 and 1; the match holds only while both arrays keep that order.
	 */
	public static final int ColorProgressBar_borderColor = 0;
	public static final int ColorProgressBar_round = 1;
	public static final int ColorProgressBar_progress = 2;
	public static final int ColorProgressBar_color = 3;	  
	/**
	 * text is the fifth and last of five entries, hence 4.
	 */
	public static final int ColorProgressBar_text = 4;
	  
	  
	//circle indicator
	public static final int[] CirclePageIndicator = { 
		android.R.attr.orientation, R.attr.centered, R.attr.fillColor, R.attr.pageColor,
	    R.attr.radius, R.attr.snap, R.attr.strokeColor, R.attr.cStrokeWidth,
	    R.attr.cBackground, R.attr.cTextColor, R.attr.cIsStroke, R.attr.cTextSize
	};
	  
	  
	/**
	 * orientation comes from android.R.attr, unlike the other eleven entries, which is why its
	 * constant carries the android_ infix.
	 */
	public static final int CirclePageIndicator_android_orientation = 0;
	public static final int CirclePageIndicator_centered = 1;
	public static final int CirclePageIndicator_fillColor = 2;
	public static final int CirclePageIndicator_pageColor = 3;
	public static final int CirclePageIndicator_radius = 4;	  
	public static final int CirclePageIndicator_snap = 5;
	public static final int CirclePageIndicator_strokeColor = 6;	  
	/**
	 * cStrokeWidth, not strokeWidth, sits at 7 here; LinePageIndicator lists strokeWidth itself,
	 * at 3, so the two names refer to separate entries.
	 */
	public static final int CirclePageIndicator_cStrokeWidth = 7;
	public static final int CirclePageIndicator_cBackground = 8;
	public static final int CirclePageIndicator_cTextColor = 9;
	public static final int CirclePageIndicator_cIsStroke = 10;
	/**
	 * Twelve entries, so 11 is the highest valid index.
	 */
	public static final int CirclePageIndicator_cTextSize = 11;
	  
	  
	//circular image view
	public static final int[] CircularImageView = {
		R.attr.civ_border, R.attr.civ_borderColor, R.attr.civ_borderWidth, R.attr.civ_selector,
        R.attr.civ_selectorColor, R.attr.civ_selectorStrokeColor, R.attr.civ_selectorStrokeWidth,
        R.attr.civ_shadow, R.attr.civ_shadowRadius, R.attr.civ_shadowDx, R.attr.civ_shadowDy,
        R.attr.civ_shadowColor
    };
	  
	/**
	 * CircularImageView_ constants run 0 to 11 across twelve entries; civ_shadowDx at 9 and
	 * civ_shadowDy at 10 are adjacent, so reordering them in the array without swapping these
	 * constants would read one offset as the other.
	 */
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
	 * A separate one-entry array; its only valid index is 0, held by the constant below.
	 */
	public static final int[] CircularImageViewStyle = {
	      R.attr.circularImageViewDefault
	};
	
	public static final int CircularImageViewStyle_circularImageViewDefault = 0;
	
	
    
    //flow layout
    public static final int[] FlowLayout_Layout = {
        android.R.attr.layout_gravity
    };
    
    /**
     * FlowLayout_Layout and FlowLayout each hold one platform attribute at 0; layout_gravity and
     * gravity are different entries, so each constant only fits its own array.
     */
    public static final int FlowLayout_Layout_android_layout_gravity = 0;
    
    public static final int[] FlowLayout = {
        android.R.attr.gravity
    };
    
    public static final int FlowLayout_android_gravity = 0;
	
	 
  

    //gifTextureView
    public static final int[] GifTextureView = {
            R.attr.gifSource, R.attr.isOpaque
    };
    
    /**
     * gifSource precedes isOpaque in the array, giving 0 and 1.
     */
    public static final int GifTextureView_gifSource = 0;
    public static final int GifTextureView_isOpaque = 1;    
    
    
    public static final int[] GifView = {
    	R.attr.freezesAnimation
    };
    
    /**
     * GifView is a separate array from GifTextureView; its single index 0 does not refer to
     * gifSource.
     */
    public static final int GifView_freezesAnimation = 0;

	 

    //line page indicator
    public static final int[] LinePageIndicator = { 
		android.R.attr.background,
		R.attr.centered,
		R.attr.selectedColor,
		R.attr.strokeWidth,
		R.attr.unselectedColor,
		R.attr.lineWidth,
		R.attr.gapWidth
    };
  
    /**
     * selectedColor occurs in three arrays at different positions: 2 here, 3 in TitlePageIndicator
     * and 1 in UnderlinePageIndicator, so each read must use the constant of the array that was
     * passed.
     */
    public static final int LinePageIndicator_android_background = 0;
    public static final int LinePageIndicator_centered = 1;
    public static final int LinePageIndicator_selectedColor = 2;
    public static final int LinePageIndicator_strokeWidth = 3;
    public static final int LinePageIndicator_unselectedColor = 4;
    public static final int LinePageIndicator_lineWidth = 5;
    public static final int LinePageIndicator_gapWidth = 6;  
	
  
   //linear layout
   public static final int[] LinearLayout = {
	   R.attr.showDividers, R.attr.dividerPadding
   };

   /**
    * Two entries, so only 0 and 1 are valid.
    */
   public static final int LinearLayout_showDividers = 0;
   public static final int LinearLayout_dividerPadding = 1;
    
   
   //pager
   public static final int[] PhotosPagerIndicator = {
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
   /**
    * Seven entries end with StyledIndicators at 6.
    */
   public static final int PhotosPagerIndicator_StyledIndicators = 6;
   
   
   //RecyclerView
   public static final int[] RecyclerView = { 
       android.R.attr.orientation,
       R.attr.layoutManager,
       R.attr.spanCount,
       R.attr.reverseLayout,
       R.attr.stackFromEnd
   };
   /**
    * orientation is again a platform attribute at 0, matching
    * CirclePageIndicator_android_orientation, though each constant still belongs to its own array.
    */
   public static final int RecyclerView_android_orientation = 0;
   public static final int RecyclerView_layoutManager = 1;
   public static final int RecyclerView_spanCount = 2;
   public static final int RecyclerView_reverseLayout = 3;
   public static final int RecyclerView_stackFromEnd = 4;
   
   
   //swipe refresh layout
   public static final int[] SwipyRefreshLayout = {
       R.attr.direction
   };
   
   /**
    * One entry, so direction is at 0.
    */
   public static final int SwipyRefreshLayout_direction = 0; 
   

   //tab view
   public static final int[] TabView = {
	   R.attr.borderColor, R.attr.round, R.attr.titles, R.attr.foreColor, R.attr.bgColor, R.attr.pressColor
   };
  
   /**
    * titles is third here, index 2; ColorProgressBar puts progress at that index, so the shared
    * prefix of the two arrays stops after round.
    */
   public static final int TabView_borderColor = 0;
   public static final int TabView_round = 1;
   public static final int TabView_titles = 2;
   public static final int TabView_foreColor = 3;
   public static final int TabView_bgColor = 4;
   public static final int TabView_pressColor = 5;
  
   
   //title page indicator
   public static final int[] TitlePageIndicator = { 
       android.R.attr.textSize, android.R.attr.textColor, android.R.attr.background, R.attr.selectedColor,
       R.attr.clipPadding, R.attr.footerColor, R.attr.footerLineHeight, R.attr.footerIndicatorStyle,
       R.attr.footerIndicatorHeight, R.attr.footerIndicatorUnderlinePadding,  R.attr.footerPadding,
       R.attr.linePosition,  R.attr.selectedBold,  R.attr.titlePadding,  R.attr.topPadding
    };
  
    /**
     * The first three entries come from android.R.attr, so indices 0 to 2 carry the android_ infix
     * and the other entries begin at 3.
     */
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
    public static final int TitlePageIndicator_titlePadding= 13;
    /**
     * Fifteen entries end at 14.
     */
    public static final int TitlePageIndicator_topPadding = 14;
  
  
    //underline page indicator
   public static final int[] UnderlinePageIndicator = {
	   android.R.attr.background, R.attr.selectedColor, R.attr.fades, R.attr.fadeDelay, R.attr.fadeLength
   };

   /**
    * background again sits at 0, as in LinePageIndicator, while selectedColor moves to 1.
    */
   public static final int UnderlinePageIndicator_android_background = 0;
   public static final int UnderlinePageIndicator_selectedColor = 1;
   public static final int UnderlinePageIndicator_fades = 2;
   public static final int UnderlinePageIndicator_fadeDelay = 3;
   public static final int UnderlinePageIndicator_fadeLength = 4;
	  
	  
	//super recycler view  
   public static final int[] superrecyclerview = { R.attr.layout_empty, R.attr.layout_progress, R.attr.layout_error,
            R.attr.recyclerClipToPadding, R.attr.recyclerPadding, R.attr.recyclerPaddingTop,
            R.attr.recyclerPaddingBottom, R.attr.recyclerPaddingLeft,
            R.attr.recyclerPaddingRight, R.attr.scrollbarStyle
   };
		   
   /**
    * Constants here take the lowercase array name, superrecyclerview, as their prefix;
    * recyclerPadding at 4 is followed by its four sides at 5 through 8.
    */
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
    * scrollbarStyle is the tenth of ten entries, giving 9.
    */
   public static final int superrecyclerview_scrollbarStyle = 9;
}
