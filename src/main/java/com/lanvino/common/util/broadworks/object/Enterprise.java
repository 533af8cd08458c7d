/*
 * Serializable holder for one page of an enterprise directory: three counts stored exactly as
 * given, plus the EnterpriseDirectory whose entries BroadWorksObjectConversion turns into
 * contacts. Nothing checks the counts against each other or against the directory's contents.
 */
package com.lanvino.common.util.broadworks.object;

import java.io.Serializable;

public class Enterprise implements Serializable {

	private static final long serialVersionUID = 176815134078125110L;
	
	private int startIndex;
	private int numberOfRecords;
	private int totalAvailableRecords;
	/**
	 * Null after the no-arg constructor; toDataObjects(Enterprise) dereferences it directly, so it
	 * must be set before that call.
	 */
	private EnterpriseDirectory enterpriseDirectory;

	public Enterprise() {
	}

	public Enterprise(int aStartIndex,
			int aNumberOfRecords, 
			int aTotalAvailableRecords,
			EnterpriseDirectory aEnterpriseDirectory) {
		super();
		this.startIndex = aStartIndex;
		this.numberOfRecords = aNumberOfRecords;
		this.totalAvailableRecords = aTotalAvailableRecords;
		this.enterpriseDirectory = aEnterpriseDirectory;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public int getNumberOfRecords() {
		return numberOfRecords;
	}

	public int getTotalAvailableRecords() {
		return totalAvailableRecords;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public void setNumberOfRecords(int numberOfRecords) {
		this.numberOfRecords = numberOfRecords;
	}

	public void setTotalAvailableRecords(int totalAvailableRecords) {
		this.totalAvailableRecords = totalAvailableRecords;
	}

	public EnterpriseDirectory getEnterpriseDirectory() {
		return enterpriseDirectory;
	}

	public void setEnterpriseDirectory(EnterpriseDirectory aEnterpriseDirectory) {
		this.enterpriseDirectory = aEnterpriseDirectory;
	}

	@Override
	public String toString() {
		return "Enterprise [startIndex=" + startIndex + ", numberOfRecords="
				+ numberOfRecords + ", totalAvailableRecords="
				+ totalAvailableRecords + ", enterpriseDirectory="
				+ enterpriseDirectory + "]";
	}
	
	@Override
	public Enterprise clone() {
		// The three ints are copied, and the directory is copied by its own clone, with a null
		// staying null.
		return new Enterprise(startIndex, 
				numberOfRecords, 
				totalAvailableRecords,
				(enterpriseDirectory != null ? enterpriseDirectory.clone() : null));
	}
}
