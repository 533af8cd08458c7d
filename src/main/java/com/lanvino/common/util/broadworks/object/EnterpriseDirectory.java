/*
 * Holds the DirectoryDetails of one directory page in the order they were added.
 * XsiParser.parseEnterprise appends each entry, then wraps the directory in an Enterprise together
 * with the paging counts.
 */
package com.lanvino.common.util.broadworks.object;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * The directory entries of one enterprise directory page.
 */
public class EnterpriseDirectory implements Serializable {

	private static final long serialVersionUID = 3598812460238177913L;

	private final ArrayList<DirectoryDetails> directoryDetails = new ArrayList<>();

	public void addDirectoryDetails(DirectoryDetails aDirectoryDetails) {
		directoryDetails.add(aDirectoryDetails);
	}

	/**
	 * The iterator runs over the live list, so calling its remove takes entries out of this
	 * directory.
	 */
	public Iterator<DirectoryDetails> iterateDirectoryDetails() {
		return directoryDetails.iterator();
	}

	/**
	 * Each entry is cloned, so the copy shares none of them.
	 */
	@Override
	public EnterpriseDirectory clone() {
		EnterpriseDirectory copy = new EnterpriseDirectory();
		for (DirectoryDetails details : directoryDetails) {
			copy.directoryDetails.add(details.clone());
		}
		return copy;
	}
}
