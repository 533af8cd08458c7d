/*
 * Assembles XML as one unindented string. openTag and openTagWithAttributes append a start tag and
 * push its trimmed name. closeTag takes no name: each call pops and closes the innermost open tag,
 * and with nothing open the deque's pop throws NoSuchElementException. addData appends trimmed
 * text exactly as given between tags. prettyPrint splits the finished string at every tag to build
 * an indented copy, which log writes out line by line.
 */
package com.lanvino.common.controller.contacts.discovery;

import com.lanvino.common.util.Log;

import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * Builds XML text, keeping a stack of open tags.
 * All public methods are synchronized.
 */
public class XmlCreator {
    
    private StringBuilder sb = null;
    /**
     * Open tag names with the newest at the head, since push and pop both work on the front of the
     * deque.
     */
    private LinkedBlockingDeque<String> tagStack = new LinkedBlockingDeque<String>();
    
    /**
     * When a caller passes its own builder, everything written here lands in it, and clear()
     * empties it.
     */
    public XmlCreator(StringBuilder sb) {
        if(sb == null) {
            this.sb = new StringBuilder();
        }
        else {
            this.sb = sb;
        }
    }
    
    public synchronized void clear() {
        this.sb.setLength(0);
        this.tagStack.clear();
    }
    
    /**
     * Returns the live builder, not a copy, so changes made through it alter this creator's
     * output.
     */
    public synchronized StringBuilder getStringBuilder() {
        return this.sb;
    }
    
    @Override
    public synchronized String toString() {
        return this.sb.toString();
    }
    
    /**
     * Returns the live deque, so popping or pushing on it changes what closeTag writes.
     */
    public synchronized LinkedBlockingDeque<String> getTagStack() {
        return this.tagStack;
    }
    
    public synchronized void addHeader() {
    	this.sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
    }
    
    public synchronized void openTagWithAttributes(String tag, List<String[]> attr) {
        
        // A null tag or attribute list writes and pushes nothing, so a matching closeTag would pop
        // the enclosing tag instead.
        if(tag == null || attr == null) return;
        
        StringBuilder attrs = new StringBuilder();
        for(int i=0; i<attr.size(); i++) {
            // Entries that are not exactly two non-null strings are dropped. E.g.
            // [["version","1.0"], null] gives <tag version="1.0">, and an empty list gives plain
            // <tag>.
            if(attr.get(i)!=null && attr.get(i).length==2 && attr.get(i)[0]!=null && attr.get(i)[1]!=null) {
                attrs.append(attr.get(i)[0].trim() + "=\"" + attr.get(i)[1].trim() + "\" ");
            }
        }
        
        String attributes = attrs.toString().trim();
        attributes = (attributes.length()>0) ? (" " + attributes) : "";
        
        this.sb.append("<" + tag.trim() + attributes + ">");
        this.tagStack.push(tag.trim());
    }
    
    public synchronized void openTag(String tag) {
        if(tag == null) return;
        this.sb.append("<"+tag.trim()+">");
        this.tagStack.push(tag.trim());
    }
    
    /**
     * Only called by closeTag(), which supplies the popped name.
     */
    private synchronized void closeTag(String tag) {
        if(tag == null) return;
        this.sb.append("</"+tag.trim()+">");
    }
    
    public synchronized void closeTag() {
        String tag = this.tagStack.pop();
        closeTag(tag);
    }
    
    public synchronized void addData(String data) {
        if(data == null) return;
        sb.append(data.trim());
    }
    
    private synchronized String repeatString(String strToRepeat, int t) {
        
        // A count below 1 or a null string gives "".
        if(strToRepeat==null || t<1) return "";
        
        String res = "";
        for(int i = 0; i < t; i++) {
            res += strToRepeat;
        }
        
        return res;
    }
    
    public synchronized String prettyPrint() {
        
        if(this.toString().trim().length() == 0) return "";
        
        StringBuilder out = new StringBuilder();
        // Breaks the text before every < and after every >. Start tags, text and end tags are then
        // indented by nesting level, e.g. <a><b>x</b></a> becomes <a>, then <b> at 4 spaces, x at
        // 8, </b> at 4 and </a> at the margin. A <? declaration line is printed unindented and
        // leaves the level unchanged.
        String[] tagArr = toString().trim().replaceAll(">", ">\n").replaceAll("<", "\n<").split("\n");
        int level = 0;
        
        for(int i = 0; i < tagArr.length; i++) {
            
            String line = tagArr[i] == null ? "" : tagArr[i].trim();
            if(line.length() == 0) continue;
            
            if(line.startsWith("<?")) {
                out.append(line+"\n");
            }
            else if(line.startsWith("</")) {
                level--;
                out.append(repeatString("    ", level) + line + "\n");
            }
            else if(line.startsWith("<")) {
                out.append(repeatString("    ", level) + line + "\n");
                level++;
            }
            else {
                out.append(repeatString("    ", level) + line + "\n");
            }
        }
        return out.toString().trim();
    }
    
    public synchronized void log(String tag) {
        if(tag == null) {
            tag = "XmlCreator";
        }
        
        // Blank output logs nothing. Otherwise each indented line becomes one info entry under the
        // given tag, or under "XmlCreator" when the tag is null.
        if(prettyPrint().trim().isEmpty()){
            return;
        }
        String[] res = prettyPrint().trim().split("\n");
        for(String s : res) {
        	Log.i(tag, s);
        }
    }
}
