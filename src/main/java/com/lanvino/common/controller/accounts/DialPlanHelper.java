/*
 * Rewrites a dialed number using an account's dial plans, each made of a match rule, a remove
 * prefix and an add prefix. applyDialPlan(String, Account) gathers the account's SIP and then CD
 * plans through getAllDialPlans and feeds the number through them in order, each plan working on
 * the previous plan's output. For a single plan, convertStringRuleToRegex turns the match rule
 * into an anchored regex plus a replacement string. A full match rewrites the number, then the
 * remove prefix is stripped and the add prefix is prepended; a plan that does not match leaves the
 * number as it is.
 */
package com.lanvino.common.controller.accounts;

import android.text.TextUtils;

import com.lanvino.common.controller.settings.EAccountSetting;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DialPlanHelper {



    /**
     * Only static helpers; the class is never instantiated.
     */
    private DialPlanHelper() {
    }

    
    /**
     * Get account's SIP and CD dial plans together
     * @param acct Account
     * @return List of all dial plans cumulatively
     */
    public static List<DialPlan> getAllDialPlans(Account acct) {
        // A null account yields an empty list rather than null, so callers can iterate over the
        // result directly.
        if (acct == null) {
            return new ArrayList<DialPlan>();
        }
                
        List<DialPlan> result = new ArrayList<DialPlan>();
        
        // Fields are copied into this class's own DialPlan; the branding field test becomes
        // numberToTest, which plays no part in matching or in equals.
        List<com.lanvino.common.controller.settings.branding.DialPlan> sipDialPlanList 
            = acct.getList(EAccountSetting.DialPlans, com.lanvino.common.controller.settings.branding.DialPlan.class);
        
        if (sipDialPlanList != null) {
            for (com.lanvino.common.controller.settings.branding.DialPlan dp : sipDialPlanList) {
                DialPlan dpn = new DialPlan();
                dpn.add = dp.add;
                dpn.match = dp.match;
                dpn.remove = dp.remove;
                dpn.numberToTest = dp.test;                
                result.add(dpn);
            }
        }
        
        
        // CD plans are appended after the SIP plans, so they run later and see numbers the SIP
        // plans have already rewritten.
        List<com.lanvino.common.controller.settings.branding.DialPlan> cdDialPlanList 
            = acct.getList(EAccountSetting.CdDialPlans, com.lanvino.common.controller.settings.branding.DialPlan.class);
        
        if (cdDialPlanList != null) {
            for (com.lanvino.common.controller.settings.branding.DialPlan dp : cdDialPlanList) {
                DialPlan dpn = new DialPlan();
                dpn.add = dp.add;
                dpn.match = dp.match;
                dpn.remove = dp.remove;
                dpn.numberToTest = dp.test;
                result.add(dpn);
            }
        }
        
        
        return result;
    }
    
    
    /**
     * Convert given phone number according to (all) account dial plans.
     * @param dialedNumber original number
     * @param acct account
     * @return processed number
     */
    public static String applyDialPlan(String dialedNumber, Account acct) {
        // Null or blank input, or a missing account, gives an empty string rather than the
        // original number.
        if (dialedNumber == null || dialedNumber.trim().isEmpty() || acct == null) {
            return "";
        }
        
        List<DialPlan> dialPlans = getAllDialPlans(acct);
        String result = dialedNumber;
        // Plans chain: with plans A then B, B receives A's output, and a plan that does not match
        // passes the number on untouched.
        for (DialPlan dp : dialPlans) {
            result = applyDialPlan(result, dp);
        }
        return result;
    }
    
    
    /**
     * Convert given phone number according to given dial plan.
     * @param dialedNumber original number
     * @param dialPlan dial plan
     * @return processed number
     */
    public static String applyDialPlan(String dialedNumber, DialPlan dialPlan) {
        // Unlike the account overload, only null or zero-length input counts as empty here; a
        // whitespace-only number goes on to matching.
        if (TextUtils.isEmpty(dialedNumber))
            return "";
        StringBuilder replacement = new StringBuilder();
        // An empty match rule gives an empty regex and a malformed one gives null; in either case
        // the plan is skipped and the number is returned unchanged.
        String matchRegEx = convertStringRuleToRegex(dialPlan.match, replacement);
        if (matchRegEx == null || matchRegEx.isEmpty()) {
            return dialedNumber;
        }

        boolean matched = false;
        // Worked example: the rule "<9:1>x." becomes ^()9([0-9\#\*\+]*)\z with the replacement $1
        // 1 $2. For "9555", group 1 is empty and group 2 is "555", so the number becomes "1555".
        // Any exception while compiling or matching is swallowed and counts as no match.
        try {
            Pattern pat = Pattern.compile(matchRegEx);
            Matcher match = pat.matcher(dialedNumber);
            matched = match.matches();
            // each inline <remove:add> block's add takes the place of what it removes
            if (matched) {
                dialedNumber = match.replaceFirst(replacement.toString());
            }
        } catch(Throwable t){}

        // Remove and add apply only after a full match, and they act on the already rewritten
        // number.
        if (!matched) 
            return dialedNumber;

        // Remove dialed number
        String removeStr = dialPlan.remove;
        if (removeStr == null) {
            removeStr = "";
        }
        
        if (removeStr.isEmpty()) {
            // operation not required
        } else if (removeStr.contains("x")) {
            String number = dialedNumber;
            if (number.length() >= removeStr.length()) {
                number = number.substring(0, removeStr.length());
                String s = convertStringRuleToRegex(removeStr, new StringBuilder());
                // A malformed remove rule yields a null regex and is skipped.
                if (s != null) {
                    Pattern pattern = Pattern.compile(s);
                    Matcher matcher = pattern.matcher(number);
                    boolean isMatch = matcher.matches();
                    if (isMatch) {
                        dialedNumber = dialedNumber.substring(removeStr.length());
                    }
                }
            }
        } else if (dialedNumber.startsWith(removeStr)) {
            dialedNumber = dialedNumber.substring(removeStr.length());
        }
        

        // Add a fixed prefix
        if (!TextUtils.isEmpty(dialPlan.add)) {
            dialedNumber = dialPlan.add + dialedNumber;
        }

        return dialedNumber;
    }
        
    
    /**
     * Converts rule syntax to regex expression
     * @param rule rule string
     * @param replacement gets the replacement for the whole match: the groups with each inline
     *                    block's add between them, e.g. "$1" + "1" + "$2" for "<9:1>x."
     * @return resulting regex expression, or null if the rule is malformed
     */
    public static String convertStringRuleToRegex(String rule, StringBuilder replacement) {
        // A null or empty rule returns an empty string and leaves replacement untouched, which
        // applyDialPlan reads as no rule.
        StringBuilder sbRegex = new StringBuilder();
        if (rule == null || rule.isEmpty()) {
            return sbRegex.toString();
        }
        
        String regEx = "0123456789";
        String regExSpecial = "*#+";
        StringBuilder sbResult = new StringBuilder();
        // The pattern opens inside group 1, and the replacement always starts with $1, so a rule
        // without a <...> block reproduces the matched number unchanged.
        sbResult.append("^(");
        replacement.append("$1");
        int group = 1;
        boolean bResult = true;
        boolean bBracketAfterRange = false;
        int i = 0;
        // Characters not handled by any branch below, such as letters other than x, add nothing to
        // the regex.
        while (i < rule.length()) {
            char ch = rule.charAt(i);
            String tmpStr = Character.toString(ch);
            // The block is copied verbatim, brackets included, as a regex character class with *,
            // # and + escaped; if the rule ends before a ], bResult stays false and null is
            // returned.
            if (ch == '[') {
                bResult = false;
                // block of symbols, must be closed by "]"
                while (i < rule.length()) {
                    ch = rule.charAt(i);
                    tmpStr = Character.toString(ch);
                    if (regExSpecial.contains(tmpStr)) {
                        sbResult.append("\\").append(tmpStr);                        
                    } else {
                        sbResult.append(tmpStr);
                    }
                    if (tmpStr.equals("]")) {
                        bResult = true;
                        break;
                    }
                    i++;
                }
                if (!bResult) {
                    break;
                }
            } else if (regEx.contains(tmpStr)) {
                sbResult.append(tmpStr);
            } else if (regExSpecial.contains(tmpStr)) {
                sbResult.append("\\").append(tmpStr);
            } else if (tmpStr.equals("x")) {
                // x stands for any one digit, #, * or +.
                sbResult.append("[0-9\\#\\*\\+]");
            } else if (tmpStr.equals(".")) {
                // A dot becomes *, which repeats the preceding token zero or more times, so "x."
                // matches any run of dial characters.
                sbResult.append("*");
            } else if (tmpStr.equals("<")) {
                // starting of block of variable length
                if (bBracketAfterRange) {
                    bResult = false;
                    break;
                } else {
                    sbResult.append(")");
                    bBracketAfterRange = true;
                }
            } else if (tmpStr.equals(":")) {
                // seek for ">"
                if (!bBracketAfterRange) {
                    bResult = false;
                    break;
                } else {
                    // Between : and > only digits and *, # or + are allowed, with the symbols
                    // escaped; anything else, or a missing >, makes the rule malformed. A new
                    // group then opens, and the replacement gets the add text followed by that
                    // group's reference, such as 1$2.
                    bResult = false;
                    String subRange = "";
                    while (++i < rule.length()) {
                        tmpStr = Character.toString(rule.charAt(i));
                        if (tmpStr.equals(">")) {
                            bResult = true;
                            break;
                        } else if (regEx.contains(tmpStr)) {
                            subRange += tmpStr;
                        } else if (regExSpecial.contains(tmpStr)) {
                            subRange += "\\" + tmpStr;
                        } else {
                            bResult = false;
                            break;
                        }
                    }
                    if(!bResult) {
                        break;
                    }
                    sbResult.append("(");
                    replacement.append(subRange).append('$').append(++group);
                    bBracketAfterRange = false;
                }
            } 
            i++;
        }
        // The closing ) and the \z anchor make the pattern match only up to the very end of the
        // number.
        sbRegex = sbResult.append(")\\z");
        if (!bResult) {
           return null;
        }
         
        return sbRegex.toString();
    }
    
    
    /**
     * Mutable holder for one plan: match, remove and add follow the rule syntax handled above,
     * while numberToTest is carried along but not used in this class.
     */
    public static class DialPlan {
        public String match;
        public String remove;
        public String add;
        public String numberToTest;
        
        public DialPlan() {
            correctNulls();
        }
                
        /**
         * A plan with any null field counts as empty, as does one whose three fields are all blank
         * after trimming.
         */
        public boolean isEmpty() {
            if (match == null || remove == null || add == null) {
                return true;
            } else {
                return (match.trim().isEmpty()  && 
                        remove.trim().isEmpty() && 
                        add.trim().isEmpty());
            }            
        }
        
        private void correctNulls() {
            if (match == null) {
                match = "";
            }
            
            if (remove == null) {
                remove = "";
            }
            
            if (add == null) {
                add = "";
            }
        }
        
        /**
         * Comparison ignores case and numberToTest; it first turns nulls into empty strings in
         * both objects, so calling equals can change their fields.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof DialPlan) {
                DialPlan dp = (DialPlan) o;
                dp.correctNulls();
                correctNulls();
                return (dp.match.equalsIgnoreCase(match) && 
                        dp.remove.equalsIgnoreCase(remove) &&
                        dp.add.equalsIgnoreCase(add));                
            } else {
                return false;
            }
        }
        
        @Override
        public int hashCode() {
            return (match.hashCode() - remove.hashCode() + add.hashCode());
        }

    }
    
}
