package device.info;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;

import javax.crypto.Cipher;

/** Puts a cipher's IV ahead of the ciphertext and reads it back before decrypting. */
public interface CipherIvHandler {
    void writeIv(Cipher cipher, Key key, ByteArrayOutputStream out) throws IOException, InvalidKeyException;

    void initDecryptCipher(Cipher cipher, Key key, ByteArrayInputStream in) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException;
}
