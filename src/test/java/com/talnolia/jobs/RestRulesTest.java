package com.talnolia.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Random;

/** The encodings and ciphers of the helper classes, against the JDK and as round trips. */
public class RestRulesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Lengths 0..130 cover both paddings and the line breaks of long output. */
    @Test
    public void base64CodecMatchesTheJdk() {
        Random random = new Random(7);
        for (int n = 0; n <= 130; n++) {
            byte[] data = new byte[n];
            random.nextBytes(data);
            String jdk = Base64.getEncoder().encodeToString(data);
            String ours = Base64Codec.encodeBase64(data);
            assertEquals("length " + n, jdk, ours.replaceAll("\\s", ""));
            assertArrayEquals("length " + n, data, Base64Codec.decodeBase64(ours));
            assertArrayEquals("length " + n, data, Base64Codec.decodeBase64(jdk));
        }
    }

    @Test
    public void ciphersGiveBackWhatTheyHide() throws Exception {
        String[] texts = {"", "a", "密码 secret 123", new String(new char[200]).replace('\0', 'x')};
        for (String text : texts) {
            assertEquals(text, AesCipherUtil.decryptAes(AesCipherUtil.encryptAes(text)));
            assertEquals(text, CryptoUtil.decrypt(CryptoUtil.encrypt(text)));
        }

        File plain = tmp.newFile("plain"), hidden = new File(tmp.getRoot(), "hidden"), back = new File(tmp.getRoot(), "back");
        byte[] data = new byte[1000];
        new Random(3).nextBytes(data);
        Files.write(plain.toPath(), data);
        assertTrue(CryptoUtil.encryptFile(plain.getPath(), hidden.getPath()));
        assertTrue(CryptoUtil.decryptFile(hidden.getPath(), back.getPath()));
        assertArrayEquals(data, Files.readAllBytes(back.toPath()));
    }
}
