/*
 * Runs one seal from the command line. The settings file, canton and domain go to the first
 * CantonalSealFactory the ServiceLoader finds. The plugin's labels are printed in the chosen
 * language, then each validator's verdict on the input PDF. Finally the PDF is sealed with the
 * PKCS12 and written out. A CantonalSealException at any step prints its message key and ends with
 * status 1; too few arguments end with status 2.
 */
import ch.glue.localsigner.cantonal.seal.CantonalSealFactory;
import ch.glue.localsigner.cantonal.seal.CantonalSealPlugin;
import ch.glue.localsigner.cantonal.seal.Validator;
import ch.glue.localsigner.cantonal.seal.exception.CantonalSealException;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.ServiceLoader;

import org.apache.commons.configuration.Configuration;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Does the host program's part: finds the plug-in's factory, builds the seal of a canton and domain,
 * shows its labels, runs its validators and seals a notarized PDF with the user's PKCS12.
 */
public class SealExample {

    public static void main(String[] args) throws Exception {
        if (args.length < 7) {
            System.err.println("usage: SealExample SETTINGS CANTON DOMAIN KEYSTORE.p12 PASSWORD IN.pdf OUT.pdf [LANGUAGE]");
            System.exit(2);
        }
        try {
            // With no factory registered, next() throws NoSuchElementException, which the catch
            // below does not handle.
            CantonalSealFactory factory = ServiceLoader.load(CantonalSealFactory.class).iterator().next();
            CantonalSealPlugin seal = factory.build(args[1], args[2], new File(args[0]).toURI().toURL(), new HashMap<String, String>());

            Configuration labels = seal.getSpecificTranslations(new Locale(args.length > 7 ? args[7] : "de"));
            for (Iterator<String> keys = labels.getKeys(); keys.hasNext();) {
                String key = keys.next();
                System.out.println(key + " = " + labels.getString(key));
            }

            byte[] pdf = Files.readAllBytes(new File(args[5]).toPath());
            // The results are only printed; sealing below goes ahead whatever a validator reports.
            for (Validator validator : seal.getValidators()) {
                Validator.Result result = validator.validate(pdf);
                System.out.println(validator.getClass().getSimpleName() + ": " + result.getType() + " " + result.getI18nMessage());
            }

            // SSLUtil reads the keys without a key password, which BouncyCastle's PKCS12 allows
            KeyStore keyStore = KeyStore.getInstance("PKCS12", new BouncyCastleProvider());
            try (FileInputStream in = new FileInputStream(args[3])) {
                keyStore.load(in, args[4].toCharArray());
            }
            Files.write(new File(args[6]).toPath(), seal.addSeal(pdf, keyStore));
            System.out.println("sealed: " + args[6]);
        } catch (CantonalSealException ex) {
            // The i18n key is printed, not a translated label.
            System.err.println(ex.getI18nKey() + ": " + ex.getMessage());
            System.exit(1);
        }
    }
}
