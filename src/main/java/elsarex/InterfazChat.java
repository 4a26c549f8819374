/*
 * Builds the main chat window and shows what arrives from the server. The connection row, the
 * read-only styled chat pane, the user list with its Privado button, and the message bar with one
 * clickable emoticon per .png file are built once in the constructor. Each button hands its work
 * to ControlCliente. The static escribirMensaje and escribirUsuarios are called from the reader
 * thread and move their work onto the Swing event thread with invokeLater. They write into the
 * static panelChat and listaUsuarios, so a window must be constructed before either of them is
 * called.
 */
package elsarex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Arrays;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * Ventana principal del chat: conexión, conversación, usuarios, emoticonos y mensaje.
 */
public class InterfazChat extends JFrame {

  /**
   * Static, and replaced by each new window, so the static writers always target the window built
   * last.
   */
  static JTextPane panelChat;
  static JList<String> listaUsuarios;
  JTextField campoNick, campoIP, campoPuerto, campoMensaje;
  JButton botonConectar, botonEnviar, botonPrivado;
  JPanel panelEmoticones;

  public InterfazChat() {
    super("Chat");

    campoNick = new JTextField(10);
    campoIP = new JTextField(ControlCliente.ip, 10);
    campoPuerto = new JTextField(ControlCliente.port.toString(), 5);
    botonConectar = new JButton("Conectar");
    JPanel panelConexion = new JPanel();
    panelConexion.add(new JLabel("Nick:"));
    panelConexion.add(campoNick);
    panelConexion.add(new JLabel("IP:"));
    panelConexion.add(campoIP);
    panelConexion.add(new JLabel("Puerto:"));
    panelConexion.add(campoPuerto);
    panelConexion.add(botonConectar);

    panelChat = new JTextPane();
    panelChat.setEditable(false);

    listaUsuarios = new JList<String>();
    botonPrivado = new JButton("Privado");
    JPanel panelUsuarios = new JPanel(new BorderLayout());
    panelUsuarios.add(new JScrollPane(listaUsuarios), BorderLayout.CENTER);
    panelUsuarios.add(botonPrivado, BorderLayout.SOUTH);

    // Un emoticono por cada imagen .png del directorio de emoticonos
    campoMensaje = new JTextField();
    panelEmoticones = new JPanel();
    String directorio = new FiltroMensaje().getDirectorioEmoticones();
    // The directory must exist: otherwise listFiles returns null and the sort below throws, so the
    // window is never built.
    File[] archivos = new File(directorio).listFiles();
    // Sorting by file name fixes the button order, for example feliz before triste.
    Arrays.sort(archivos);
    for (File archivo : archivos) {
      String nombre = archivo.getName();
      if (nombre.endsWith(".png")) {
        final Emoticon emoticon = new Emoticon();
        // Drops the four characters of ".png", so "feliz.png" becomes "feliz".
        emoticon.setEmoticon(nombre.substring(0, nombre.length() - 4));
        // Plain concatenation, so the directory string must already end with a separator.
        emoticon.setDirectorioCompleto(directorio + nombre);
        emoticon.addMouseListener(new MouseAdapter() {

          public void mouseClicked(MouseEvent e) {
            // Appends the tag to whatever is typed: "hola " plus triste gives "hola
            // [emo]triste[/emo]".
            campoMensaje.setText(campoMensaje.getText() + "[emo]" + emoticon.getEmoticon() + "[/emo]");
          }
        });
        panelEmoticones.add(emoticon);
      }
    }

    botonEnviar = new JButton("Enviar");
    JPanel panelMensaje = new JPanel(new BorderLayout());
    panelMensaje.add(panelEmoticones, BorderLayout.NORTH);
    panelMensaje.add(campoMensaje, BorderLayout.CENTER);
    panelMensaje.add(botonEnviar, BorderLayout.EAST);

    add(panelConexion, BorderLayout.NORTH);
    add(new JScrollPane(panelChat), BorderLayout.CENTER);
    add(panelUsuarios, BorderLayout.EAST);
    add(panelMensaje, BorderLayout.SOUTH);
    setSize(700, 500);

    botonConectar.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        // A non-numeric port makes Integer.valueOf throw before any connection is attempted.
        ControlCliente.conectar(campoNick.getText(), campoIP.getText(), Integer.valueOf(campoPuerto.getText()));
        // A non-null output stream is the sign that the connection opened, and only then is the
        // user list requested.
        if (ControlCliente.os != null) {
          ControlCliente.obtenerUsuarios();
        }
      }
    });
    botonEnviar.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        ControlCliente.enviarSms(DatosCliente.nick + ": " + campoMensaje.getText());
        campoMensaje.setText("");
      }
    });
    botonPrivado.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        // With nothing selected, the click does nothing.
        if (listaUsuarios.getSelectedValue() != null) {
          new ControlPrivado(DatosCliente.nick, listaUsuarios.getSelectedValue(), false);
        }
      }
    });
    setDefaultCloseOperation(EXIT_ON_CLOSE);
    // Runs before the window closes and the program exits, so a connected client gets a chance to
    // disconnect first.
    addWindowListener(new WindowAdapter() {

      public void windowClosing(WindowEvent e) {
        if (ControlCliente.os != null) {
          ControlCliente.desconectar();
        }
      }
    });
  }

  /**
   * Muestra una línea recibida: el texto, las url subrayadas y las imágenes de los emoticonos.
   * Se llama desde el hilo lector.
   */
  public static void escribirMensaje(final String linea) {
    java.awt.EventQueue.invokeLater(new Runnable() {

      public void run() {
        // The filter returns the line as pieces, in order: image bytes for an emoticon, and
        // strings for text. A string that starts with "[url]" is a link. Pieces of any other type
        // are skipped.
        for (Object objeto : new FiltroMensaje().getMensajeFiltrado(linea)) {
          SimpleAttributeSet atributos = new SimpleAttributeSet();
          if (objeto instanceof byte[]) {
            StyleConstants.setIcon(atributos, new ImageIcon((byte[]) objeto));
            // Each image takes up exactly one space character that carries the icon.
            insertar(" ", atributos);
          } else if (objeto instanceof String) {
            String texto = (String) objeto;
            if (texto.startsWith("[url]")) {
              StyleConstants.setUnderline(atributos, true);
              StyleConstants.setForeground(atributos, Color.BLUE);
              // Removes the five-character "[url]" marker, so only the link text is shown,
              // underlined and blue.
              texto = texto.substring(5);
            }
            insertar(texto, atributos);
          }
        }
      }
    });
  }

  private static void insertar(String texto, SimpleAttributeSet atributos) {
    StyledDocument documento = panelChat.getStyledDocument();
    try {
      // Always inserts at the current length, so every piece is appended in the order it arrives.
      documento.insertString(documento.getLength(), texto, atributos);
    } catch (BadLocationException ex) {
      Logger.getLogger(InterfazChat.class.getName()).log(Level.SEVERE, null, ex);
    }
  }

  /**
   * Muestra la lista de DatosCliente.usuarios. Se llama desde el hilo lector.
   */
  public static void escribirUsuarios() {
    // The copy is taken on the calling thread, so later changes to DatosCliente.usuarios do not
    // affect what gets shown.
    final Vector<String> usuarios = new Vector<String>(DatosCliente.usuarios);
    java.awt.EventQueue.invokeLater(new Runnable() {

      public void run() {
        listaUsuarios.setListData(usuarios);
      }
    });
  }
}
