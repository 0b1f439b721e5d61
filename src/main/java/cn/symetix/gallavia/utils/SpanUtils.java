/*
 * Adds a TextClickSpan over each occurrence of every infos key that directly follows an '@'. The
 * span runs from the '@' to the end of the key and carries the key's mapped value.
 */
package cn.symetix.gallavia.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import cn.symetix.gallavia.widget.TextClickSpan;

import java.util.HashMap;

//替换特定字符为span, 并添加下划线和点击事件
public class SpanUtils {
	//此方法内计算处理的index并不准确, 只适用于当前使用处避免崩溃... 此类需要重写
	public static SpannableStringBuilder makeContentSpan(Context context, String content, HashMap<String, String> infos){
		//初始化返回值
		SpannableStringBuilder content_builder = new SpannableStringBuilder(content);

		//根据 Key 为识别清单遍历内容,并在正确的位置添加这些Key值, 作为触发此操作的特殊文字标记
		for(String key : infos.keySet()){
			// -1 is accepted by indexOf as 0, so the first search starts at the beginning.
			int start_index = -1;

			// Example: content "hi @bob", key "bob": the last index is 4, so the search finds 4,
			// spans 3 to 7, then moves to 5 and leaves the loop. An absent key makes one pass with
			// index -1 and adds nothing.
			while(start_index <= content.lastIndexOf(key)){
				//计算添加关键字时所在开始位置
				start_index = content.indexOf(key, start_index);
				//计算这一段字符串在返回值字符串中最终位置
				int new_start = start_index - 1;
				int new_end = content.indexOf(key, start_index) + key.length();
				//如果这一段字符串前另有一格字符为@则将添加关键字的sapn加入进去
				if(new_start >= 0 && "@".equals(content.substring(new_start, new_start+1))){
					content_builder.setSpan(
							new TextClickSpan(context, key, infos.get(key)),
							new_start, new_end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
							);
				}
				// Moving one past the hit makes the next indexOf find the following occurrence.
				start_index = start_index + 1;
			}
		}
		return content_builder;
	}
}
