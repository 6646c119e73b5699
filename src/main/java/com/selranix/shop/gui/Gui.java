/*
 * Starts the program. Class loading sets the IPv4 preference and tries to load a native library,
 * going on if it fails. main then shows an error and stops unless the user is an administrator;
 * otherwise it starts CheckProcess, ScheduledTasks and the App window.
 */
package com.selranix.shop.gui;

import com.selranix.shop.gui.tool.UserChecker;

import datetime.ScheduledTasks;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class Gui {
	static {
		 try {
			System.setProperty("java.net.preferIPv4Stack", "true");	
			

			System.loadLibrary("javatool-cb");
			
        } catch (Exception | UnsatisfiedLinkError ex) {   	
        	
        }
	}
	public static void main(String[] args) {
		long pid = ProcessHandle.current().pid();
		System.out.println("PID: " + pid);
		// If the user is not an administrator, main returns after the dialog and no background
		// task or window starts.
		if(!UserChecker.isAdmin()) {
			
			System.out.println("please run as Administrator");	
			JFrame f = new JFrame();
			// Tạo JOptionPane để hiển thị thông báo lỗi
	        JOptionPane.showMessageDialog(f, "Vui lòng chạy bằng quyền administrator", "Có lỗi", JOptionPane.PLAIN_MESSAGE);

	        f.dispose();
			return;
		}
		new CheckProcess().start();
		new ScheduledTasks().start();
		new App().show();

	}

}
