/*
 * Shows the workspace directory on disk as a tree of folders and sift or txt files, and opens sift
 * files in an editor on double-click. The workspace path comes from the shared data model. When
 * the model has none, a directory dialog asks for one and the answer is stored back into the
 * model. The view also registers its viewer with the data model, so other code, such as the
 * new-project wizard, can reset the tree's input.
 */
package gov.nih.niehs.cebs.view;

import gov.nih.niehs.cebs.model.DataModelFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.LabelProviderChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.ViewPart;

public class ProjectView extends ViewPart
{
   public static final String ID = "gov.nih.niehs.cebs.projectview";

   private TreeViewer viewer;
   private static final Logger log = Logger.getLogger(ProjectView.class);

   /**
    * This is a callback that will allow us to create the viewer and initialize it.
    */
   @Override
   public void createPartControl(Composite parent)
   {
      viewer = new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
      viewer.setContentProvider(new FileTreeContentProvider());
      viewer.setLabelProvider(new FileTreeLabelProvider());
      String loc = DataModelFactory.getInstance().getDataModel().getProjectLocation();
      // A null or empty location triggers the prompt.
      if (loc == null || loc.length() <= 0)
      {
         DirectoryDialog dialog = new DirectoryDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
         dialog.setText("Select Your Workspace");
         dialog.setMessage("Please select a directory as your workspace");
         // open returns null when the dialog is cancelled. loc then stays empty, no input is set,
         // and the tree remains blank.
         String dir = dialog.open();
         System.out.println("directory name: " + dir);
         if (dir != null && dir.length() > 0)
         {
            loc = dir;
            DataModelFactory.getInstance().getDataModel().setProjectLocation(loc);
         }
      }

      if (loc != null && loc.length() > 0)
      {
         File mySpace = new File(loc);
         if (!mySpace.exists())
         {
            // mkdir creates only the last path level, and its result is not checked.
            mySpace.mkdir();
         }
         // The File itself is the input, so the content and label providers receive File objects
         // throughout.
         viewer.setInput(mySpace);
      }

      // A default ViewerSorter orders sibling nodes by their label text.
      viewer.setSorter(new ViewerSorter());
      // Provide the help context id for the viewer's control (widget)
      PlatformUI.getWorkbench().getHelpSystem().setHelp(viewer.getControl(), "gov.nih.niehs.cebs.sift.viewer");
      // Both hooks need the viewer to exist, so they run after it has been configured.
      hookDoubleClickAction();
      hookContextMenu();
      // Stored so that callers such as NewProjectWizard.performFinish can call setInput on this
      // tree.
      DataModelFactory.getInstance().getDataModel().setProjectViewer(viewer);
   }

   private void hookDoubleClickAction()
   {
      viewer.addDoubleClickListener(new IDoubleClickListener()
      {
         public void doubleClick(DoubleClickEvent event)
         {
            IStructuredSelection selection = (IStructuredSelection) event.getSelection();
            Object selectedNode = selection.getFirstElement();

            // The content provider only ever supplies File elements, so this cast holds for any
            // node.
            File fileNode = (File) selectedNode;
            // Only names ending in .xsift or .sift open an editor. A double-click on a folder or a
            // txt file does nothing here.
            if (fileNode.getName().endsWith(".xsift") || fileNode.getName().endsWith(".sift"))
            {
               // The local file is wrapped as a file-store input, so it can open without being a
               // workspace resource.
               IFileStore fileStore = EFS.getLocalFileSystem().getStore(fileNode.toURI());
               IEditorInput editorInput = new FileStoreEditorInput(fileStore);
               IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
               try
               {
                  log.info("Openning " + editorInput.getName());
                  if (fileNode.getName().endsWith(".xsift"))
                  {
                     // .xsift files go to the editor registered under this id, while .sift files
                     // open as plain text.
                     IDE.openEditor(page, editorInput, "gov.nih.niehs.cebs.editor1");
                  }
                  else
                  {
                     IDE.openEditor(page, editorInput, "org.eclipse.ui.DefaultTextEditor");
                  }
               }
               catch (Exception e)
               {
                  log.error(e.getMessage());
                  e.printStackTrace();
               }
            }

         }
      });
   }

   private void hookContextMenu()
   {
      // setRemoveAllWhenShown clears the menu each time it opens, so the listener re-adds the
      // "additions" group on every display. Registering the menu with the site lets contributions
      // declared elsewhere fill that group.
      MenuManager menuMgr = new MenuManager("#PopupMenu", "contextMenu");
      menuMgr.setRemoveAllWhenShown(true);

      menuMgr.addMenuListener(new IMenuListener()
      {
         public void menuAboutToShow(IMenuManager manager)
         {
            manager.add(new GroupMarker("additions"));
         }
      });
      Menu menu = menuMgr.createContextMenu(viewer.getControl());
      viewer.getControl().setMenu(menu);
      getSite().registerContextMenu(menuMgr, viewer);
   }

   @Override
   public void setFocus()
   {
   }

   class FileTreeContentProvider implements ITreeContentProvider
   {
      /**
       * Children are subfolders plus files whose names end in "sift" or "txt". That suffix test
       * has no dot, so it matches both .sift and .xsift. listFiles returns null for a plain file
       * or an unreadable folder, and that null is passed through.
       */
      public Object[] getChildren(Object parent)
      {
         List<File> files = new ArrayList<File>();
         File[] fullList = ((File) parent).listFiles();
         if (fullList == null)
            return null;
         for (File file : fullList)
         {
            if (file.isDirectory() || file.getName().endsWith("sift") || file.getName().endsWith("txt"))
               files.add(file);
         }
         return files.toArray();
      }

      public Object getParent(Object element)
      {
         return ((File) element).getParentFile();
      }

      public boolean hasChildren(Object element)
      {
         // This lists the directory on every call. A plain file yields null, which counts as
         // having no children.
         Object[] children = this.getChildren(element);
         return children == null ? false : children.length > 0;
      }

      /**
       * Unlike getChildren, the top level admits only folders and "sift" files, so txt files
       * appear only inside subfolders.
       */
      public Object[] getElements(Object inputElement)
      {
         List<File> files = new ArrayList<File>();
         File[] fullList = ((File) inputElement).listFiles();
         if (fullList == null)
            return null;
         for (File file : fullList)
         {
            if (file.isDirectory() || file.getName().endsWith("sift"))
               files.add(file);
         }
         return files.toArray();
      }

      public void dispose()
      {
      }

      public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
      {
      }
   }

   class FileTreeLabelProvider extends LabelProvider
   {
      /**
       * This listener list is separate from the one kept by LabelProvider. It is filled by the
       * overridden addListener and notified by setPreserveCase.
       */
      private List<ILabelProviderListener> listeners;
      private Image file;
      private Image dir;
      boolean preserveCase;

      public FileTreeLabelProvider()
      {
         this.listeners = new ArrayList<ILabelProviderListener>();
         // These are the workbench's shared images, fetched once and reused for every node.
         this.file = PlatformUI.getWorkbench().getSharedImages().getImage("IMG_OBJ_FILE");
         this.dir = PlatformUI.getWorkbench().getSharedImages().getImage("IMG_OBJ_FOLDER");
      }

      public void setPreserveCase(boolean preserveCase)
      {
         this.preserveCase = preserveCase;
         LabelProviderChangedEvent event = new LabelProviderChangedEvent(this);
         for (int i = 0, n = this.listeners.size(); i < n; i++)
         {
            ILabelProviderListener listener = this.listeners.get(i);
            listener.labelProviderChanged(event);
         }
      }

      public Image getImage(Object element)
      {
         return ((File) element).isDirectory() ? this.dir : this.file;
      }

      public String getText(Object element)
      {
         // getName is empty for a filesystem root such as "/", so the full path is shown instead.
         String text = ((File) element).getName();
         if (text.length() == 0)
            text = ((File) element).getPath();
         return text;
      }

      public void addListener(ILabelProviderListener listener)
      {
         this.listeners.add(listener);
      }

      public void dispose()
      {
         // the file and folder images are the workbench's shared images: the workbench disposes them
      }

      public boolean isLabelProperty(Object element, String property)
      {
         // Returning false means that no property change forces a node to be relabelled.
         return false;
      }

      public void removeListener(ILabelProviderListener listener)
      {
         this.listeners.remove(listener);
      }
   }

}
