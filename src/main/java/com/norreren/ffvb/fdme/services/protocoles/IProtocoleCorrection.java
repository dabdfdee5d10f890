package com.norreren.ffvb.fdme.services.protocoles;

import com.norreren.ffvb.fdme.model.types.ECorrectionType;

/**
 * Implemented by the screens that can be corrected after validation and record each correction.
 */
public interface IProtocoleCorrection {
    public void startCorrectionActivity();

    public void historizeCorrection(ECorrectionType type, String localOrVisitor, String oldValue, String newValue, String licenseeType);
}
