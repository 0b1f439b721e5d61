/*
 * Once a TopicList is parsed, runs TopicParser's content decoding on each of its topics, doing
 * nothing for a null or empty list.
 */
package cn.gallavia.blackbeauty.base.net.parser;

import cn.gallavia.blackbeauty.base.bean.Topic;
import cn.gallavia.blackbeauty.base.bean.TopicList;

import org.dortevel.fastapi.i.InterpreterParserAfter;

public class TopicListParser implements InterpreterParserAfter<TopicList> {


    @Override
    public void onParseCompleted(TopicList data) {
        if(data.getTopics()==null || data.getTopics().size()<=0)
            return;
        for(Topic topic : data.getTopics()){
            TopicParser.topicParse(topic);

        }
    }
}
