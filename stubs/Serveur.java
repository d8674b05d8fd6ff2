// Stand-in for the game server, which is not rebuilt here: it simulates no map, inventory or rule.
// It accepts one client on 127.0.0.1:1234, acknowledges each command it receives by repeating it,
// answers END with END, then exits. Start it with: java stubs/Serveur.java
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class Serveur {
    public static void main(String[] args) throws IOException {
        try (ServerSocket serveur = new ServerSocket(1234, 1, InetAddress.getLoopbackAddress());
             Socket client = serveur.accept()) {
            BufferedReader fluxEntrant = new BufferedReader(new InputStreamReader(client.getInputStream()));
            PrintWriter fluxSortant = new PrintWriter(client.getOutputStream(), true);
            fluxSortant.println("BIENVENUE");
            String commande;
            while ((commande = fluxEntrant.readLine()) != null) {
                System.out.println("recu : " + commande);
                if (commande.equals("END")) {
                    fluxSortant.println("END");
                    break;
                }
                fluxSortant.println("OK|" + commande);
            }
        }
    }
}
