package com.norreren.ffvb.fdme.services.protocoles;

import com.norreren.ffvb.fdme.model.Signature;

/**
 * Implemented by the screens that record a referee comment, optionally signed.
 */
public interface IProtocoleCommentaire {
    public void saveComment(String comment, Signature signature);
}
