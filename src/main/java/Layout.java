/* Shared layout constants for the menu screens. */
public class Layout {
   public static int backgroundColor = 3881787;
   public static int textColor = 16777215;
   public static int visibleRows = 5;
   /**
    * Computed once at class load: maxRows is 5 + 2 = 7 and stays fixed, and centerRow below is 5 -
    * 2 = 3. A later change to visibleRows updates neither.
    */
   public static final int maxRows = visibleRows + 2;
   public static int centerRow = visibleRows - 2;
   public static int marginX = 10;
   public static int topY = 54;
   public static int itemWidth = 100;
   public static int rowHeight = 16;
   public static int rowGap = 2;
   public static int arrowSize = 16;
   public static int padding = 8;
   /**
    * Centers the arrow over the item column at load time: 10 + (100 - 16) / 2 = 52. It does not
    * follow later changes to its inputs.
    */
   public static int arrowLeftX = marginX + (itemWidth - arrowSize) / 2;
   public static int upArrowY = 58;
   public static int downArrowX = 55;
   public static int downArrowY = 164;
   public static int originX = 0;
   public static int sideMargin = 20;
   public static int screenMarginTop = 40;
   /**
    * 240 - 20 * 2 = 200, fixed at class load.
    */
   public static int itemsWidth = 240 - sideMargin * 2;
   public static int listHeight = 100;
   public static int optionLeft = 20;
   public static int optionTop = 200;
   public static int optionWidth = 200;
   public static int optionHeight = 20;
   public static int optionGap = 2;
   /**
    * Copies optionLeft (20) once at class load.
    */
   public static int titleX = optionLeft;
}
