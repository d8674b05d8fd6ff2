/*
 * Runs a fixed, scripted client that exchanges text lines with a server over TCP. Calls must go in
 * order: connect opens the socket, creationFlux wraps its streams, boucleDeJeu runs the exchange,
 * and fermeture closes the socket. For each line the server sends, other than END or the end of
 * the stream, the loop answers with the next command from script(). Because script() picks its
 * reply only from the shared counter compteur, each answer depends on how many answers were
 * already sent, not on the server's words.
 */
package telratia;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;

public class IAScript {
    private Socket socket;
    private BufferedReader fluxEntrant;
    private PrintWriter fluxSortant;
    /**
     * Number of script() calls made so far; it picks the next command and starts at 0 for each new
     * instance.
     */
    private int compteur = 0;

    public void connect() throws IOException {
        socket = new Socket("127.0.0.1",1234); //Création de la socket et connexion au serveur
    }

    public void creationFlux() throws IOException {
        InputStream is = socket.getInputStream(); //récupération du flux entrant depuis le socket
        InputStreamReader isr = new InputStreamReader(is);
        fluxEntrant=new BufferedReader(isr);
        OutputStream os=socket.getOutputStream(); //récupération du flux sortant depuis le socket
        // Autoflush is on, so each println is sent at once rather than waiting in a buffer while
        // the server waits for the reply.
        fluxSortant=new PrintWriter(os, true);    
    }

    public void boucleDeJeu() throws IOException {
        String messageRecu="";
        String messageAEnvoyer="";
        System.out.println("-- Debut de la transmission --");
        do {
            // readLine returns null once the server closes the connection, which ends the loop
            // below.
            messageRecu=fluxEntrant.readLine();
            System.out.println("< " + messageRecu);
            // The same test is repeated in the while condition, so nothing is sent after END or
            // end of stream and the loop stops there.
            if (messageRecu != null && !messageRecu.equals("END")) {
                // Example: the first server line gets "PLAYER" (compteur 0), the second gets
                // "MOVE|LEFT" (compteur 1).
                messageAEnvoyer = script();
                fluxSortant.println(messageAEnvoyer);
                System.out.println(">" + messageAEnvoyer);
            }
        } while(messageRecu != null && !messageRecu.equals("END"));
        System.out.println("-- Fin de la transmission --");
    }

    /**
     * Closes the socket and with it both streams; does nothing if connect() failed.
     */
    public void fermeture() {
        try {
            if (socket != null) socket.close(); //fermeture de la socket et de ses flux
        } catch (IOException ex) {
            // Nothing more can be freed if closing fails.
        }
    }

    public String script() {
        // Stays empty for any counter above 45, which matches no case, so a blank line would be
        // sent.
        String message = "";
        switch(compteur) {
            case 0: {
                message = "PLAYER";
                break;
            }
            case 1:
            case 4:
            case 5:
            case 30:
            case 31: {
                message = "MOVE|LEFT"; 
                break;
            }
            case 2:
            case 3:
            case 8:
            case 9:
            case 11:
            case 12:
            case 14:
            case 33:
            case 34:
            case 36:
            case 37: {
                message = "COLLECT|LEFT"; 
                break;
            }
            case 6:
            case 7: {
                message = "COLLECT|TOP"; 
                break;
            }
            case 10:
            case 13:
            case 15:
            case 20:
            case 24:
            case 32:
            case 35: {
                message = "MOVE|TOP";
                 break;
            }
            case 16:
            case 17:
            case 27: {
                message = "MOVE|RIGHT"; 
                break;
            }
            case 18:
            case 19:
            case 21:
            case 22:
            case 25:
            case 26: {
                message = "COLLECT|RIGHT"; 
                break;
            }
            case 23:
            case 28:
            case 29: {
                message = "COLLECT|TOP"; 
                break;
            }
            case 38:
            case 39: 
            case 40: {
                message = "MOVE|BOTTOM"; 
                break;
            }
            case 41: {
                message = "BUILD|RIGHT|FURNACE"; 
                break;
            }
            case 42: {
                message = "CRAFT|RIGHT|COAL"; 
                break;
            }
            case 43: {
                message = "MAP"; 
                break;
            }
            case 44: {
                message = "PLAYER"; 
                break;
            }
            case 45: {
                message = "END"; 
                break;
            }
        }
        // Incremented after the switch on every call, whether or not a case matched, so each call
        // moves one step further in the script.
        compteur++;
        return message;
    }

}
