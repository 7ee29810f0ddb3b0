/**
 * Base for menus that pick one of several option strings: holds the options, the selected index,
 * their count, a dirty flag that subclasses raise on confirm and a bit set of flags. setOptions
 * first calls the overridable clear(), then stores the array and its count and clears dirty, so a
 * subclass can reset its own state before the new options apply.
 */
public abstract class OptionMenu extends Actor {
   protected String[] options = null;
   protected byte selected = 0;
   protected byte optionCount = -1;
   protected boolean dirty = false;
   int optionFlags;

   public OptionMenu() {
   }

   public OptionMenu(BitmapFont font, int x, int y, GameCanvas canvas) {
      super(font, canvas, 0);
      this.selected = 0;
      this.font = font;
   }

   public void setOptions(String[] options) {
      // clear() runs first so a subclass can reset its state before the new options take effect.
      this.clear();
      // The count is cast to byte, so it is only correct for arrays of up to 127 options.
      this.optionCount = (byte)options.length;
      this.options = options;
      this.clearDirty();
   }

   public void setSelected(byte selected) {
      this.selected = selected;
   }

   public void setDirty(boolean dirty) {
      this.dirty = dirty;
   }

   public void setOption(byte option, String text) {
      try {
         // A null options array or an index outside it is caught here and logged, and the options
         // stay unchanged.
         this.options[option] = text;
      } catch (Exception e) {
         Log.logMessage("Error assigning option: " + e);
         Log.logMessage("Option: " + option);
         Log.logMessage("Text: " + text);
      }

   }

   public byte getSelected() {
      return this.selected;
   }

   public boolean isDirty() {
      return this.dirty;
   }

   public void clearDirty() {
      this.dirty = false;
   }

   protected void setFlag(int flag) {
      this.optionFlags |= flag;
   }

   protected void clearFlag(byte flag) {
      this.optionFlags &= ~flag;
   }

   protected boolean hasFlag(byte flag) {
      return (this.optionFlags & flag) != 0;
   }
}
