/*
 * Lists the tasks of the dock's task monitor in a three-column table, refreshed both by a
 * half-second timer and by the monitor's change events. attached takes the dock's monitor,
 * registers the listener and starts the timer, and detached undoes each step and empties the
 * table, so the two calls must come in pairs. Each refresh replaces the task array, selects the
 * previously selected task again by identity and re-evaluates the cancel button. A double click
 * brings the selected task's dialog to the front, and the button cancels the selected task.
 */
package com.lf.commons.dock.tasks;

import com.lf.commons.core.AppContext;
import com.lf.commons.dialog.BaseDialog;
import com.lf.commons.dock.Dock;
import com.lf.commons.i18n.Title;
import com.lf.commons.i18n.Titles;
import com.lf.commons.tasks.Task;
import com.lf.commons.tasks.TaskMonitor;
import com.lf.commons.unit.view.UnitPanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.Timer;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;

/**
 * The unit that lists the tasks running in its dock with their progress and status, lets the user
 * cancel them and shows the progress dialog of a task again on a double click.
 */
@SuppressWarnings("serial")
public class TasksPanel extends UnitPanel {

	private final TaskModel model = new TaskModel();
	private final JTable table = new JTable(model);
	private final JButton cancelButton = new JButton();
	/**
	 * Polls every 500 ms so the progress and time columns keep advancing even between monitor
	 * change events.
	 */
	private final Timer timer = new Timer(500, e -> model.update());
	private final ChangeListener monitorListener = e -> model.update();
	/**
	 * Set only while attached; while null, update shows no rows.
	 */
	private TaskMonitor monitor = null;

	/**
	 * Creates the tasks unit.
	 */
	@Titles(value = { @Title(key = "TITLE", text = "Tasks"), @Title(key = "TOOLTIP", text = "Running tasks"),
			@Title(key = "COLUMN_TASK", text = "Task"), @Title(key = "COLUMN_PROGRESS", text = "Progress"),
			@Title(key = "COLUMN_TIME", text = "Time"), @Title(key = "BUTTON_CANCEL", text = "Cancel") })
	public TasksPanel() {
		super(new BorderLayout());
		unitInfo.title = AppContext.getText(TasksPanel.class, "TITLE");
		unitInfo.toolTip = AppContext.getText(TasksPanel.class, "TOOLTIP");
		unitInfo.iconUrl = TasksPanel.class.getResource("/com/lf/commons/resource/progress_16.png");
		helpId = AppContext.getHelpId("COMMONS_HELP_ID_TASKS_WINDOW");
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					Task task = getSelectedTask();
					BaseDialog dialog = task != null ? task.getDialog() : null;
					// A dialog that is no longer displayable is not shown again.
					if (dialog != null && dialog.isDisplayable()) {
						dialog.setVisible(true);
						dialog.toFront();
					}
				}
			}
		});
		table.getSelectionModel().addListSelectionListener(e -> updateButton());
		cancelButton.setText(AppContext.getText(TasksPanel.class, "BUTTON_CANCEL"));
		cancelButton.setName("BUTTON_CANCEL");
		cancelButton.addActionListener(e -> {
			Task task = getSelectedTask();
			if (task != null)
				task.cancel();
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(cancelButton);
		add(new JScrollPane(table), BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);
		updateButton();
	}

	private Task getSelectedTask() {
		int row = table.getSelectedRow();
		// The bounds check guards against a selected row index beyond the current task array,
		// giving null instead.
		return row >= 0 && row < model.tasks.length ? model.tasks[row] : null;
	}

	private void updateButton() {
		Task task = getSelectedTask();
		// Enabled only for a selected task that is running and not yet cancelled; no selection
		// disables it.
		cancelButton.setEnabled(task != null && task.isRunning() && !task.isCancelled());
	}

	@Override
	public void attached(Dock dock, int index) {
		super.attached(dock, index);
		monitor = dock.getTaskMonitor();
		monitor.addChangeListener(monitorListener);
		model.update();
		timer.start();
	}

	@Override
	public void detached(Dock dock, int index) {
		timer.stop();
		if (monitor != null)
			monitor.removeChangeListener(monitorListener);
		// Cleared before update so that the table empties on detach.
		monitor = null;
		model.update();
		super.detached(dock, index);
	}

	/**
	 * The tasks of the monitor as table rows.
	 */
	private class TaskModel extends AbstractTableModel {

		Task[] tasks = new Task[0];

		void update() {
			// Read before fireTableDataChanged, which clears the table's selection; the loop then
			// reselects by identity, e.g. a selected task moving from row 2 to row 0 becomes row 0
			// again.
			Task selected = getSelectedTask();
			tasks = monitor != null ? monitor.getTasks() : new Task[0];
			fireTableDataChanged();
			// If the selected task is gone, no row stays selected.
			for (int i = 0; i < tasks.length; i++)
				if (tasks[i] == selected)
					table.getSelectionModel().setSelectionInterval(i, i);
			updateButton();
		}

		@Override
		public int getRowCount() {
			return tasks.length;
		}

		@Override
		public int getColumnCount() {
			return 3;
		}

		@Override
		public String getColumnName(int column) {
			String[] keys = { "COLUMN_TASK", "COLUMN_PROGRESS", "COLUMN_TIME" };
			return AppContext.getText(TasksPanel.class, keys[column]);
		}

		@Override
		public Object getValueAt(int row, int column) {
			Task task = tasks[row];
			switch (column) {
				case 0:
					return task.getTitle();
				case 1:
					// Progress is rounded to a whole percent (42.6 gives "43 %"), while elapsed
					// milliseconds are truncated to seconds (2999 gives "2 s").
					return Math.round(task.getProgress()) + " %";
				default:
					return (task.getElapsedTime() / 1000L) + " s";
			}
		}
	}
}
