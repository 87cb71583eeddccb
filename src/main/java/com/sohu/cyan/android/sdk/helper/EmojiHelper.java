/*
 * Turns "[/name]" tokens in text into inline images drawn from the app's assets, using an asset
 * list file "emoji.txt" whose lines hold an image path and a name separated by a comma. loadEmojis
 * reads that file and fills both the name-to-path map and the public list, and replaceExpressions
 * triggers that load when the list is empty before scanning the text. readEmojiLines stores the
 * asset manager in a static field that decodeAsset reads, so buildEmojiSpan needs a load to have
 * run first. stripEmoji stands apart and filters characters by code range.
 */
package com.sohu.cyan.android.sdk.helper;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;

import com.sohu.cyan.android.sdk.entity.ChatEmoji;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiHelper {
	private static AssetManager assetManager;
	private static HashMap<String, String> emojiPaths = new HashMap<String, String>();
	public static List<ChatEmoji> emojis = new ArrayList<ChatEmoji>();
	
	public static SpannableString replaceExpressions(String str, Context context) {
		if(CollectionUtils.isEmpty(emojis)){
			loadEmojis(context);
		}
		SpannableString spannableString = new SpannableString(str);
		// The group captures everything between "[/" and the first following "]", so "[/smile]"
		// yields the key "smile".
		String reg = "\\[/([^\\]]+)\\]";
		Pattern pattern = Pattern.compile(reg);
		try {
			// Any exception thrown while building spans is only logged, and the text is returned
			// with whatever spans were already set.
			applyExpressions(context, spannableString, pattern, 0);
		} catch (Exception e) {
			Log.e("dealExpression", e.getMessage());
		}
		return spannableString;
	}
	
	/**
	 * Sets a span on the first registered token found at or after start, then recurses from that
	 * token's end with a fresh matcher and breaks its own loop. Each nesting level therefore
	 * handles one token, and tokens with unknown names are skipped.
	 */
	private static void applyExpressions(Context context,
			SpannableString spannableString, Pattern pattern, int start) throws Exception {
		Matcher matcher = pattern.matcher(spannableString);
		while (matcher.find()) {
			String key = matcher.group(1);
			// Tokens before start were already handled by an outer call.
			if (matcher.start() < start) {
				continue;
			}
			String value = emojiPaths.get(key);
			if (StringUtils2.isEmpty(value) || value == null) {
				continue;
			}
			Bitmap bitmap = decodeAsset(value);
			// Every image is scaled to a square 50 dp on a side, whatever its source size.
			bitmap = Bitmap.createScaledBitmap(bitmap, DensityUtils.dpToPx(context, 50.0F), DensityUtils.dpToPx(context, 50.0F), true);
			ImageSpan imageSpan = new ImageSpan(bitmap);
			// "[/" + key + "]"
			int end = matcher.start() + key.length() + 3;
			spannableString.setSpan(imageSpan, matcher.start(), end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			// A token that ends the text leaves nothing after it to scan.
			if (end < spannableString.length()) {
				applyExpressions(context, spannableString, pattern, end);
			}
			break;
		}
	}

	public static void loadEmojis(Context context){
		List<String> threeEmojiList = readEmojiLines(context);
		registerEmojis(threeEmojiList);
	}
	
	/**
	 * Part 0 of each line is the asset path and part 1 the name, so a line without a comma throws
	 * on text[1]. A repeated name keeps the last path in the map but adds both entries to the
	 * list. Entries are appended, so each further load adds them again.
	 */
	private static void registerEmojis(List<String> threeEmojiList) {
		if(threeEmojiList==null){
			return;
		}
		for(String str:threeEmojiList){
			ChatEmoji emojiEntry = new ChatEmoji();
			String[] text = str.split(",");
			emojiPaths.put(text[1], text[0]);
			emojiEntry.setName(text[1]);
			emojiEntry.setPath(text[0]);
			emojis.add(emojiEntry);
		}
	}

	/**
	 * Returns every line of emoji.txt in order, or null when the asset cannot be opened or read.
	 */
	public static List<String> readEmojiLines(Context context)  { 
	    try { 
	        List<String> list = new ArrayList<String>();
	        assetManager = context.getResources().getAssets();
			InputStream in = assetManager.open("emoji.txt");
	        BufferedReader br = new BufferedReader(new InputStreamReader(in));
	        try {
	        String str; 
	        while ((str = br.readLine()) != null) { 
	            list.add(str);
	        }
	        return list;
	        } finally {
	            br.close();
	        }
	    } catch (IOException e) { 
	        e.printStackTrace(); 
	    } 
	    return null;
	}
	
	/**
	 * Returns text equal to emotCode, all of it covered by the emoticon asset image scaled to 30
	 * dp, or null when emotCode is null or empty.
	 */
	public static SpannableString buildEmojiSpan(Context context,
			String emoticon, String emotCode) throws IOException {
		if (StringUtils2.isEmpty(emotCode)) {
			return null;
		}
		Bitmap bitmap = decodeAsset(emoticon);
		bitmap = Bitmap.createScaledBitmap(bitmap, DensityUtils.dpToPx(context, 30.0F), DensityUtils.dpToPx(context, 30.0F), true);
		ImageSpan imageSpan = new ImageSpan(context, bitmap);
		SpannableString spannable = new SpannableString(emotCode);
		spannable.setSpan(imageSpan, 0, emotCode.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannable;
	}
	
	/**
	 * The path is relative to the assets folder; the stream is closed whether or not decoding
	 * succeeds.
	 */
	private static Bitmap decodeAsset(String path) throws IOException {
		InputStream in = assetManager.open(path);
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
	}
	
	public static String stripEmoji (String str) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < str.length(); i++) {
			char chr = str.charAt(i);
			boolean isEmoji = false;
			// The i++ here plus the loop's own increment moves past two chars; a surrogate in last
			// position simply ends the loop.
			if (chr == '\ud83c' || chr == '\ud83d' || chr == '\ud83e') {
				// high surrogate: drop it together with the following char
				i++;
				continue;
			} else if ((chr >= '\u2600' && chr <= '\u26FF')
					|| (chr > '\u2300' && chr <= '\u23FF')
					|| (chr >= '\u2700' && chr <= '\u27BF')) {
				isEmoji = true;
			}
			if (!isEmoji) {
				sb.append(chr);
			}
		}
		return sb.toString();
	}
}
