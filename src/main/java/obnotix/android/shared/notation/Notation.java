/*
 * Helpers for showing accidentals. useUnicodeAccidentals turns ASCII # and b into sharp and flat
 * signs. styleAccidentals puts a SymbolSpan on each such sign so that it draws in a font loaded
 * from resources once and kept in a static field shared by all calls.
 */
package obnotix.android.shared.notation;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;

import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;

import obnotix.android.keychord.R;

public final class Notation {
  private static Typeface signTypeface;

  public static SpannableString styleAccidentals(Context context, String text) {
    // Without a context no font can be loaded, so the text is returned unstyled.
    if (context == null)
      return new SpannableString(text); 
    // If loading fails, the stack trace is printed and plain text returned; the field stays null,
    // so the next call tries again.
    if (signTypeface == null)
      try {
        signTypeface = ResourcesCompat.getFont(context, R.font.signs);
      } catch (Exception exception) {
        exception.printStackTrace();
        return new SpannableString(text);
      }  
    SpannableString spannable = new SpannableString(text);
    for (int i = 0; i < spannable.length(); i++) {
      char c = spannable.charAt(i);
      if (c == '\u266f') {
        ArrayList<SymbolSpan> arrayList = new ArrayList<>();
        arrayList.add(new SymbolSpan(signTypeface));
        for (SymbolSpan span : arrayList)
          spannable.setSpan(span, i, i + 1, 0); 
      } else if (c == '\u266d') {
        ArrayList<SymbolSpan> arrayList = new ArrayList<>();
        arrayList.add(new SymbolSpan(signTypeface));
        for (SymbolSpan span : arrayList)
          spannable.setSpan(span, i, i + 1, 0); 
      } 
    } 
    return spannable;
  }

  public static String useUnicodeAccidentals(String text, boolean firstOnly) {
    if (firstOnly)
      return text.replaceFirst("#", "♯").replaceFirst("b", "♭"); 
    text = text.replace("#", "♯");
    return text.replace("b", "♭");
  }
}
