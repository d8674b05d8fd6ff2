/*
 * Runs the scripted client in order, reports any I/O failure as a connection error, and always
 * closes the socket in finally.
 */
package telratia;

import java.io.IOException;

public class Programme {

    public static void main(String[] args) { 
        
        IAScript ia = new IAScript(); 
        
        try {
            ia.connect();
            ia.creationFlux();
            ia.boucleDeJeu();
        }
        catch(IOException ex) {
            System.err.println("Impossible de se connecter au serveur");
        }
        finally {
            ia.fermeture();
        }
    }
    
}
