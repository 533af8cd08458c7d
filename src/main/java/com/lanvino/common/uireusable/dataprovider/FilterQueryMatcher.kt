package com.lanvino.common.uireusable.dataprovider

/**
 * the goal of the class is to check if the query matches string. Currently it will not check all possible cases, for example
 * query = "John Moe", str = "Jon Mohn" - most likely will not match.
 */
class FilterQueryMatcher(query: String?) {
	val queryTokens: List<String>

	init {
		// A null or blank query gives no tokens, so isMatch then returns true for any input.
		queryTokens = tokenize(query ?: "")
	}

	fun isMatch(vararg stringsToMatch: String): Boolean {
		val words = ArrayList<String>()
		for (query in stringsToMatch) {
			words.addAll(tokenize(query))
		}
		// Every query token must prefix some word, case-insensitively, in any order: "jo sm"
		// matches "John Smith".
		return queryTokens.all { token -> words.any { word -> word.startsWith(token) } }
	}

	private fun tokenize(string: String?): List<String> {
		var string = string
		if (string == null) {
			return emptyList()
		}
		string = string.toLowerCase()
		// Splitting can leave an empty leading token when the string starts with whitespace; the
		// filter drops it.
		return string.split("\\s+".toRegex()).filter { !it.isEmpty() }
	}
}
