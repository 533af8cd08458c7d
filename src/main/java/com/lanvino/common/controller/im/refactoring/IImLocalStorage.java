/*
 * Package-private interface for registering and removing observers of local IM storage changes.
 */
package com.lanvino.common.controller.im.refactoring;

interface IImLocalStorage {
    void attachObserver(IImLocalStorageObserver observer);
    void detachObserver(IImLocalStorageObserver observer);
}
