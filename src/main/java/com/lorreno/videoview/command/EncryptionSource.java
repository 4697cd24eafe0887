package com.lorreno.videoview.command;

/**
 * Lets a source report and change whether its stream is encrypted and what its password is.
 */
public interface EncryptionSource {

    public boolean isEncrypt();

    public String getPassword();

    public void setEncrypt(boolean encrypt);

    public void setPassword(String password);
}
