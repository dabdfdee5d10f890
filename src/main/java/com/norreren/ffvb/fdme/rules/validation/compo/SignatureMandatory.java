package com.norreren.ffvb.fdme.rules.validation.compo;

import android.content.Context;

import com.norreren.ffvb.fdme.R;
import com.norreren.ffvb.fdme.model.Match;
import com.norreren.ffvb.fdme.rules.BasicRule;
import com.norreren.ffvb.fdme.rules.RulesValues;
import com.norreren.ffvb.fdme.utils.TeamUtils;

public class SignatureMandatory extends BasicRule {
	
	private Context context;
	private RulesValues values;
	private Match match;
	
	public SignatureMandatory(Context context, RulesValues values, Match match) 
	{
		this.context = context;
		this.name = "SIGNATURE_OBLIGATOIRE";
		this.values = values;
		this.match = match;
	}

	@Override
	public boolean evaluate()
	{
		// Fails only when the configured value parses as "true", ignoring case, and the match is
		// not signed. A missing or different value means no signature is required.
		return !Boolean.parseBoolean(RulesValues.getRuleValue(values.getValidationCompo(), this.name)) || TeamUtils.isSigned(context, match);
	}
	
	public String getMessage()
	{
		return context.getResources().getString(R.string.alert_signature_obligatoire_entraineur_present);
	}

}
