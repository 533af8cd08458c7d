/*
 * Maps criteria names to their active flags, keeping insertion order through LinkedHashMap;
 * XsiParser puts into it through the live map that getCriteria returns.
 */
package com.lanvino.common.util.broadworks.object;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Which of the user's selective criteria apply to a BroadWorks Anywhere location: criteria name to
 * active flag, in server order.
 */
public class CriteriaActivation implements Serializable {

	private static final long serialVersionUID = -1956034876232109514L;

	/**
	 * A repeated name keeps its first position and takes the last flag put.
	 */
	private final LinkedHashMap<String, Boolean> criteria = new LinkedHashMap<>();

	public Map<String, Boolean> getCriteria() {
		return criteria;
	}

	@Override
	public CriteriaActivation clone() {
		CriteriaActivation copy = new CriteriaActivation();
		// The map copy is shallow, but its String keys and Boolean values are immutable, so the
		// clone is independent.
		copy.criteria.putAll(criteria);
		return copy;
	}
}
