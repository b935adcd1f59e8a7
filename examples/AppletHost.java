// Stands in for an applet host, which no longer runs on current JDKs: it does the host's part and
// no more. Holds a RenriViaApplet at 1024x700, calls init() and start(), shows it, and calls stop()
// when the window is closed. Run after the build:
//     java -cp target/classes examples/AppletHost.java

import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

import renriVia.RenriViaApplet;

public class AppletHost {
	public static void main(String[] args) {
		RenriViaApplet applet = new RenriViaApplet();
		applet.setPreferredSize(new Dimension(1024, 700));

		JFrame frame = new JFrame("Maxwell's Demon");
		frame.add(applet);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				applet.stop();
			}
		});

		applet.init();
		applet.start();
		frame.pack();
		frame.setResizable(false);
		frame.setVisible(true);
	}
}
