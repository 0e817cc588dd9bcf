/*
 * Adds no fields; callers read only the inherited result code and description.
 */
package com.misaren.mobielibrary.action.suggestion.resp;

import com.misaren.mobielibrary.action.BaseResp;

public class AddSuggestionResp extends BaseResp {
	
}
