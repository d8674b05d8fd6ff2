/*
 * Tests Programme.main against a socket server that each test starts on loopback port 1234. Before
 * every test, System.out and System.err are redirected into byte buffers and restored afterwards,
 * so assertions can read what the programme printed. The server thread records each line the
 * programme sends in commandesRecues, which the test thread then compares with the expected
 * command sequence. demarrerServeur must run before Programme.main so the port is already
 * listening when the programme connects.
 */
package telratia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ProgrammeTest {
    /**
     * Expected commands in send order, separated by single spaces; split(" ") turns this into the
     * list compared with commandesRecues, so no command may itself contain a space.
     */
    private static final String SCRIPT = "PLAYER MOVE|LEFT COLLECT|LEFT COLLECT|LEFT MOVE|LEFT MOVE|LEFT"
            + " COLLECT|TOP COLLECT|TOP COLLECT|LEFT COLLECT|LEFT MOVE|TOP COLLECT|LEFT COLLECT|LEFT"
            + " MOVE|TOP COLLECT|LEFT MOVE|TOP MOVE|RIGHT MOVE|RIGHT COLLECT|RIGHT COLLECT|RIGHT MOVE|TOP"
            + " COLLECT|RIGHT COLLECT|RIGHT COLLECT|TOP MOVE|TOP COLLECT|RIGHT COLLECT|RIGHT MOVE|RIGHT"
            + " COLLECT|TOP COLLECT|TOP MOVE|LEFT MOVE|LEFT MOVE|TOP COLLECT|LEFT COLLECT|LEFT MOVE|TOP"
            + " COLLECT|LEFT COLLECT|LEFT MOVE|BOTTOM MOVE|BOTTOM MOVE|BOTTOM BUILD|RIGHT|FURNACE"
            + " CRAFT|RIGHT|COAL MAP PLAYER END";

    private final ByteArrayOutputStream sortie = new ByteArrayOutputStream();
    private final ByteArrayOutputStream erreurs = new ByteArrayOutputStream();
    /**
     * A copy-on-write list because the server thread appends while the test thread reads it after
     * main returns.
     */
    private final List<String> commandesRecues = new CopyOnWriteArrayList<>();
    private PrintStream sortieOrigine;
    private PrintStream erreursOrigine;
    private ServerSocket serveur;
    /**
     * Volatile because accept assigns it on the server thread while fermer closes it on the test
     * thread.
     */
    private volatile Socket client;

    @Before
    public void capturer() {
        sortieOrigine = System.out;
        erreursOrigine = System.err;
        System.setOut(new PrintStream(sortie, true));
        System.setErr(new PrintStream(erreurs, true));
    }

    @After
    public void fermer() throws IOException {
        System.setOut(sortieOrigine);
        System.setErr(erreursOrigine);
        // Both checks matter for the test that starts no server, where neither field is ever set.
        if (client != null) client.close();
        if (serveur != null) serveur.close();
    }

    /** Listens in the server's place, answers each command, and closes on the limite-th, unanswered. */
    private void demarrerServeur(int limite) throws IOException {
        serveur = new ServerSocket(1234, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try {
                client = serveur.accept();
                BufferedReader entree = new BufferedReader(new InputStreamReader(client.getInputStream()));
                PrintWriter sortieServeur = new PrintWriter(client.getOutputStream(), true);
                sortieServeur.println("BIENVENUE");
                String commande;
                while ((commande = entree.readLine()) != null) {
                    commandesRecues.add(commande);
                    // With limite 3, the third command is recorded but never answered, and the
                    // socket closes. Integer.MAX_VALUE is never reached, so every command is
                    // answered.
                    if (commandesRecues.size() == limite) {
                        client.close();
                        return;
                    }
                    // END is echoed bare; every other command is acknowledged as OK| followed by
                    // the command.
                    sortieServeur.println(commande.equals("END") ? "END" : "OK|" + commande);
                }
            } catch (IOException ignoree) {
                // the test closed the socket
            }
        }).start();
    }

    @Test(timeout = 20000)
    public void partieCompleteEnvoieLeScriptJusquaEnd() throws IOException {
        demarrerServeur(Integer.MAX_VALUE);
        Programme.main(new String[0]);
        assertEquals(Arrays.asList(SCRIPT.split(" ")), commandesRecues);
        assertTrue(sortie.toString().contains("< END"));
        assertTrue(sortie.toString().contains("-- Fin de la transmission --"));
        // An empty error buffer means the run printed nothing to System.err.
        assertEquals("", erreurs.toString());
    }

    @Test(timeout = 20000)
    public void connexionFermeeEnCoursDePartieTermineSansErreur() throws IOException {
        demarrerServeur(3);
        Programme.main(new String[0]);
        assertEquals(Arrays.asList("PLAYER", "MOVE|LEFT", "COLLECT|LEFT"), commandesRecues);
        assertTrue(sortie.toString().contains("-- Fin de la transmission --"));
        assertEquals("", erreurs.toString());
    }

    @Test(timeout = 20000)
    public void sansServeurSignaleLaConnexionImpossible() {
        // No server is started here, so the connection attempt has nothing to reach.
        Programme.main(new String[0]);
        assertTrue(erreurs.toString().contains("Impossible de se connecter au serveur"));
    }
}
