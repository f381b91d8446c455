package com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.adapters;

/**
 * Callbacks for a chosen font position and a chosen size position.
 */
public interface FontSizeListener {
  void onFontSelected(int position);

  void onSizeSelected(int position);
}
