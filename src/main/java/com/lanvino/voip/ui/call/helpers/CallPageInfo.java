/*
 * A plain mutable holder: the list reference is final but its contents are not, and nothing here
 * copies or synchronises it between readers and writers.
 */
package com.lanvino.voip.ui.call.helpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the phone call coordinator: page 0 is the call page, page 1 the video page. The
 * presenter refills availablePages and moves currentPage; the screen only reads them.
 */
public class CallPageInfo {
	public int currentPage = 0;
	public final List<Integer> availablePages = new ArrayList<>();
}
