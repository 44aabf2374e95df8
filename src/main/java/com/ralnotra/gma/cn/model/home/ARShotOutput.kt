/*
 * Nullable code paired with a nested Config holding the rule text, help image and store URL.
 */
package com.ralnotra.gma.cn.model.home

class ARShotOutput {

	var code: String? = null

	var config: Config? = null


	class Config {

		/**使用规范文案 */
		var rule: String? = null

		var helpImage: String? = null

		var storeUrl: String? = null
	}
}
