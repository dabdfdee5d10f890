package com.norreren.ffvb.fdme.services.protocoles;

/**
 * Implemented by the screens whose player lists can be switched to edit mode.
 */
public interface IProtocoleModificationJoueur {
    public void activeModification(boolean activation);
}
