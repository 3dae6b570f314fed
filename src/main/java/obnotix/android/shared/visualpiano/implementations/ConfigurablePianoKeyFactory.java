/*
 * Key factory that picks KeyDrawableSet or PianoKeyView according to its altkey flag and gives
 * every key the shared cache and shadow setting. While the hint setting taken at construction is
 * on, it force-highlights middle C.
 */
package obnotix.android.shared.visualpiano.implementations;

import android.content.Context;

import obnotix.android.shared.visualpiano.PianoSettings;
import obnotix.android.shared.visualpiano.abstracts.PianoKey;
import obnotix.android.shared.visualpiano.abstracts.PianoKeyBitmapCache;
import obnotix.android.shared.visualpiano.abstracts.PianoKeyFactory;
import obnotix.apollo.base.Note;

/**
 * 可设定的钢琴键工厂类
 */
public class ConfigurablePianoKeyFactory extends PianoKeyFactory {

	/** 是否有阴影 */
	private boolean withShadow;
	
	/** 是否使用替代背景 */
	private boolean alternateKeys;
	
	/** 环境参数 */
	protected Context context;
	
	/** 中央C阴影启用 */
	private boolean middleCShadowEnabled;

	/** 中央C阴影是否启用 */
	public final boolean isMiddleCShadowEnabled() { return middleCShadowEnabled; }
	
	/**
	 * 建构方法
	 * @param cache 钢琴键的图形Cache使用什么方式
	 * @param withShadow 白键是否带阴影
	 */
	public ConfigurablePianoKeyFactory(Context context, PianoKeyBitmapCache cache, boolean withShadow, boolean altkey) {
		super(cache);
		this.context = context;
		// PianoSettings.showHints is read once here, so later changes to it do not reach this
		// factory. disableMiddleCShadow does take effect, for keys created after the call.
		this.middleCShadowEnabled = PianoSettings.showHints;
		this.withShadow = withShadow;
		this.alternateKeys = altkey;
	}

	/** 取消中央C阴影 */
	public final void disableMiddleCShadow() {
		middleCShadowEnabled = false;
	}
	
	@Override
	public PianoKey createKey(Note note) {

		PianoKeyView p;
		if (alternateKeys == true)
			p = new KeyDrawableSet(context, note, cache, withShadow);
		else
			p = new PianoKeyView(context, note, cache, withShadow);
		
		// 如果中央C阴影还没关闭
		if (middleCShadowEnabled == true) {
			// 取得Midi音高
			int midi = note.getMidi();
			// MIDI 60 is middle C; only a key for exactly that note is highlighted.
			if (midi == 60) {
				p.forceHighlight();
			}
		}
		
		return p;
		
	}

}
