/*
 * Stores a start path and a name, and parses an int id from the text between the name's first two
 * underscores.
 */
package com.norvomex.main.model;

public class UnZip {
	private String startPath;
	private String name;
	public int id = 0;
	
	public String getStartPath() {
		return startPath;
	}
	public void setStartPath(String startPath) {
		this.startPath = startPath;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
		int first = this.name.indexOf("_");
		int seceond = this.name.indexOf("_", first+1);
		// For "a_42_b" id becomes 42, and for "a_x_b" it becomes 0; with fewer than two
		// underscores id keeps its earlier value.
		if(first>-1 && seceond>-1){
			String strId = this.name.substring(first+1, seceond);
			try{
				id = Integer.parseInt(strId);
			}catch(Exception ex){
				id = 0;
			}
		}
	}
	
}
